/*
 * Builds the application's main window and its Help menu around a SyncPlaylistPanel. The
 * constructor first creates an optional donate button, which may be null, and passes it to the
 * panel. On Windows it reads two user folder locations into static fields. It then sets the system
 * look and feel, loads the window icon, sizes and places the frame to fit the screen, and adds the
 * menu. The Update and Donate menu items fall back to opening WEBSITE in the default browser
 * through browserLaunch.
 */
package syncplaylist.core;

import com.openviewdesign.winutility.WinFolder;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import syncplaylist.AboutPanel;
import syncplaylist.DonateButton;
import syncplaylist.DonateFrame;
import syncplaylist.HelpAction;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.VersionUpdatePanel;

/**
 * The main Frame of the Program.
 *
 */
public class SyncFrame extends JFrame {

    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * Shown in the title bar and passed to the update panel together with TITLE and WEBSITE.
     */
    public static final String VERSION = "8.3";
    public static final String TITLE = "SyncPlaylist";
    public static final int DEFAULT_WIDTH = 900;
    /**
     * These are preferred sizes only; the constructor shrinks them to fit the screen.
     */
    public static final int DEFAULT_HEIGHT = 600;
    public static final String WEBSITE = "https://www.app-site.example";

    /**
     * Stays null if the icon fails to load, and is still passed to setIconImage and to both
     * HelpActions.
     */
    public Image logoImage;  // SyncIcon

    private DonateButton donateButton;
    public SyncPlaylistPanel syncPlaylistPanel;

    public SyncFrame() {
        try {
            // Any failure here leaves donateButton null, which makes DonateAction show a plain
            // confirm dialog instead of a DonateFrame.
            donateButton = new DonateButton();
        } catch (Exception e) {
            donateButton = null;
            LOG.log(Level.WARNING, "Could not create Donate Button", e);
        }

        try {
            // On any system whose name lacks "win", appData and myMusic keep their null defaults.
            String os = System.getProperty("os.name").toLowerCase();
            if (os.contains("win")) {
                WinFolder winFolder = new WinFolder();
                appData = winFolder.getFolderLocation(26);  // Roaming AppData
                myMusic = winFolder.getFolderLocation(13);  // My Music
            }
        } catch (IOException e) {
            LOG.log(Level.INFO, "Could not find AppData with WinFolder", e);
        }

        syncPlaylistPanel = new SyncPlaylistPanel(donateButton);

        // Set OS Standard JFrame
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // The panel and its donate button were built before, so they take the new look here.
            SwingUtilities.updateComponentTreeUI(syncPlaylistPanel);
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | UnsupportedLookAndFeelException e) {
        }
        // A relative resource name resolves against the package of Main, not this class.
        URL url = Main.class.getResource("images/SyncIcon.png");
        try {
            logoImage = ImageIO.read(url);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Error Loading SyncIcon", e);
        }
        setIconImage(logoImage);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double screenWidth = screenSize.getWidth();
        double screenHeight = screenSize.getHeight();
        // Worked example: on a 1366x768 screen the frame stays 900x600 and is placed at (233, 59).
        // On an 800x600 screen it becomes 800x550 and is placed at (0, 0).
        final int TASK_BAR_HEIGHT = 50;  // Assumed Task Bar Height
        int frameWidth = DEFAULT_WIDTH;
        if (frameWidth > screenWidth) {
            frameWidth = (int) screenWidth;
        }
        int frameHeight = DEFAULT_HEIGHT;
        if (frameHeight > screenHeight - TASK_BAR_HEIGHT) {
            frameHeight = (int) screenHeight - TASK_BAR_HEIGHT;
        }
        this.setSize(frameWidth, frameHeight);
        this.setLocation((int) ((screenWidth - frameWidth) / 2), (int) ((screenHeight - frameHeight - TASK_BAR_HEIGHT) / 2));

        setTitle(TITLE + " " + VERSION);

        // Help Menu
        JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);
        JMenu helpMenu = new JMenu("Help");
        JMenuItem generalHelp = new JMenuItem("General Help");
        // Both help items share the icon, and each passes a different index to HelpAction.
        generalHelp.addActionListener(new HelpAction(logoImage, 0));
        helpMenu.add(generalHelp);
        JMenuItem syncBackHelp = new JMenuItem("SyncBack Help");
        syncBackHelp.addActionListener(new HelpAction(logoImage, 1));
        helpMenu.add(syncBackHelp);
        JMenuItem donateItem = new JMenuItem("Donate");
        donateItem.addActionListener(new DonateAction());
        helpMenu.add(donateItem);
        JMenuItem updates = new JMenuItem("Updates");
        // Routes through updateAction, so the browser opens only after the user confirms.
        updates.addActionListener((ActionEvent event) -> {
            updateAction();
        });
        helpMenu.add(updates);

        JMenuItem about = new JMenuItem("About");
        about.addActionListener(new AboutAction());
        helpMenu.add(about);
        menuBar.add(helpMenu);

        add(syncPlaylistPanel);
    }

    public void setButtonFocus() {
        syncPlaylistPanel.setButtonFocus();
    }

    /*========= Launch Website ===========*/
    private void browserLaunch() {
        // An invalid URI, a failed browse or a system that can't browse all end in the same
        // message dialog.
        try {
            URL url = new URL(WEBSITE);
            Desktop.getDesktop().browse(url.toURI());
        } catch (URISyntaxException | IOException | UnsupportedOperationException e)
        {
            JOptionPane.showMessageDialog(this, "Could not Find Browser");
        }
    }

    /*========= updateAction ===========*/
    private void updateAction() {
        VersionUpdatePanel panel = new VersionUpdatePanel(TITLE, VERSION, WEBSITE);
        // Only Yes opens the website; choosing No or closing the dialog does nothing.
        int result = JOptionPane.showConfirmDialog(this, panel, "Update", JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            browserLaunch();
        }
    }

/*========= Donate Button ===========*/
    private class DonateAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            // A DonateFrame is opened only when the donate button was built successfully.
            if (donateButton != null) {
                DonateFrame donateFrame = new DonateFrame(donateButton);
                donateFrame.setVisible(true);
                // Closing the donate window disposes it, and the next menu click builds a new one.
                donateFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            }
            else {
                // This dialog uses the default Yes/No/Cancel options, and only Yes launches the
                // browser.
                int choice = JOptionPane.showConfirmDialog(SyncFrame.this, "If you find this software useful, please consider donating.\n"
                        + "Even One Dollar can make a difference.  Donations help support\n"
                        + "Website Costs and Updates.");
                if (choice == JOptionPane.YES_OPTION) {
                    browserLaunch();
                }
            }
        }
    }

/*========= About Frame ===========*/
    private class AboutAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Sets a preferred size of 4 rows by 30 columns; AboutPanel wraps it for display.
            JTextArea message = new JTextArea(4, 30);
            String messageText = "SyncPlaylist was designed to correctly put Playlists on USB Drives.\n\n"
                    + "SyncPlaylist reads supported Playlists Files (M3U, WPL and ZPL files) and\n"
                    + "writes them along with associated media to a different destination\n"
                    + "such as a USB drive.  The playlist in the destination can be M3U, WPL, ZPL\n"
                    + "and or Ordered Folder format.  SyncPlaylist works with most media servers\n"
                    + "\n\n";
            message.setText(messageText);
            AboutPanel panel = new AboutPanel(message);
            JOptionPane.showMessageDialog(SyncFrame.this, panel, "About", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // Saved File Locations, found with WinFolder on Windows
    public static String appData = null;
    /**
     * Like appData above, this is static and shared across the program, and it is null unless the
     * constructor ran on Windows and the folder lookup succeeded.
     */
    public static String myMusic = null;

}
