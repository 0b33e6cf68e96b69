/*
 * Builds the screen where the user picks playlists to add to the transfer list. Each run first
 * rebuilds the folder list from the default playlist folder, the folders saved in user data and
 * the folders found by scans. It saves that merged list back, then wraps it in a
 * PlaylistSelectionPanel. If that panel finds files, the selection screen replaces the main sync
 * panel in the frame; otherwise a dialog offers a scan or a browse. The inner button actions each
 * remove the selection screen and show the main panel again before they add, browse, scan or
 * reset. A scan runs a PlaylistSearch on its own thread and hands it the shared searchedLocations
 * and playlistPaths lists.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.Status;
import syncplaylist.StatusDialog;
import syncplaylist.playlist.PlaylistUtility;

public class ChoosePlaylistAction extends AbstractAction {

    public ChoosePlaylistAction(SyncPlaylistPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // setSelectPanel must run first, because showSelectionPanel reads selectPanel and its file
        // count.
        setSelectPanel();
        showSelectionPanel();
    }
    
    private void setSelectPanel() {
        // Cleared so that repeated opens don't pile up entries, and so the default folder always
        // sits first.
        playlistPaths.clear();
        File defaultPath = PlaylistUtility.getPlaylistFolder();
        playlistPaths.add(defaultPath);
        
        String paths = panel.getUserData().getProperty(SyncPlaylistPanel.PLAYLIST_FOLDER);
        // The saved property is a single string that PlaylistSearch turns into Files. The contains
        // checks drop duplicates by File.equals, which compares paths.
        ArrayList<File> savedLocations = PlaylistSearch.getPreviousLocations(paths);
        for(File savedLocation : savedLocations) {
            LOG.log(Level.INFO, "Saved: {0}", savedLocation.toString());
            if(!playlistPaths.contains(savedLocation)) {
                playlistPaths.add(savedLocation);
            }
        }
        // searchedLocations lives on the panel and holds folders gathered by earlier scans.
        for(File searchLocation : panel.searchedLocations) {
            LOG.log(Level.INFO, "Searched: {0}", searchLocation.toString());
            if(!playlistPaths.contains(searchLocation)) {
                playlistPaths.add(searchLocation);
            }
        }
        // The merged, de-duplicated list is written back and saved, so folders found by a scan are
        // kept in user data for later runs.
        panel.getUserData().setProperty(SyncPlaylistPanel.PLAYLIST_FOLDER, 
                PlaylistSearch.setPlaylistFolders(playlistPaths));
        panel.saveUserData();
        selectPanel = new PlaylistSelectionPanel(playlistPaths, false);
    }
    
    private void showSelectionPanel() {
        JScrollPane selectPane = new JScrollPane(selectPanel);
        // Scrolls 5 pixels per arrow step, not the default 1.
        selectPane.getVerticalScrollBar().setUnitIncrement(5);
        Border b = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        selectPane.setBorder(b);
        
        selectionPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        selectionPanel.setLayout(layout);
        
        JButton addButton = new JButton(" Add Selected ");
        addButton.addActionListener(new AddAction());
        JButton cancelButton = new JButton("      Cancel      ");
        cancelButton.addActionListener((ActionEvent event) -> {
            Main.syncFrame.remove(selectionPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
        });
        
        JPanel addCancelPanel = new JPanel();
        addCancelPanel.setLayout(new GridBagLayout());
        addCancelPanel.add(addButton, new GBC(0, 0).setInsets(15));
        addCancelPanel.add(cancelButton, new GBC(1, 0).setInsets(15));
        
        JButton scanButton = new JButton("Scan Computer");
        scanButton.addActionListener(new ScanAction());
        JButton browseButton = new JButton("Browse Computer");
        browseButton.addActionListener(new BrowseAction());
        JButton resetButton = new JButton("Reset Folders");
        resetButton.addActionListener(new ResetAction());
        
        JPanel toolsPanel = new JPanel();
        toolsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), "Tools"));
        toolsPanel.setLayout(new GridBagLayout());
        toolsPanel.add(scanButton, new GBC(0, 0).setInsets(10));
        toolsPanel.add(browseButton, new GBC(1, 0).setInsets(10));
        toolsPanel.add(resetButton, new GBC(2, 0).setInsets(10));
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.add(addCancelPanel, new GBC(0, 0));
        buttonPanel.add(toolsPanel, new GBC(0, 1));
        
        // These set the weights of the spacer cells. With fewer than 12 files, each side spacer
        // gets weight 100 against the list's 50, so spare width goes mostly to the sides. With
        // fewer than 10 files, the bottom spacer gets 100, so spare height goes below the list.
        // With c = 11, x = 100 and y = 1, so the list stays narrow but can still grow in height.
        int x = 1;
        int y = 1;
        int c = selectPanel.getFileCount();
        if(c < 12) {
            x = 100;
        }
        if(c < 10) {
            y = 100;
        }
        // With no files, no selection screen is built; the dialog in the else branch is shown
        // instead.
        if(c > 0) {
            selectionPanel.add(new JLabel("Select the Playlists That You Want To Transfer From Below"), 
                    new GBC(0, 0, 8, 1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0.0, 0.0)
                    .setInsets(2, 2, 2, 2));
            selectionPanel.add(new JLabel("Then select \"Add Selected\" to add Playlists to Transfer List"), 
                    new GBC(0, 1, 8, 1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0.0, 0.0)
                    .setInsets(2, 2, 2, 2));
            
            // Layout: columns 0 and 8 are spacers around the list, which spans columns 1 to 7. Row
            // 3 puts the buttons in columns 2 to 6, between spacers. Row 4 is a bottom spacer
            // whose height weight is y.
            selectionPanel.add(new JLabel(" "), new GBC(0, 2).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(x, 1).setInsets(10, 10, 10, 10));
            selectionPanel.add(selectPane, new GBC(1, 2, 7, 1).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(50, 50).setInsets(10, 10, 10, 10));
            selectionPanel.add(new JLabel(" "), new GBC(8, 2).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(x, 1).setInsets(10, 10, 10, 10));
            selectionPanel.add(new JLabel(" "), new GBC(1, 3).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(1, 0).setInsets(10, 10, 10, 10));
            selectionPanel.add(buttonPanel, new GBC(2, 3, 5, 1)
                    .setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0, 0));
            selectionPanel.add(new JLabel(" "), new GBC(7, 3).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(1, 0).setInsets(10, 10, 10, 10));
            selectionPanel.add(new JLabel(" "), new GBC(0, 4).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(1, y).setInsets(10, 10, 10, 10));

            // The main panel is hidden and the selection screen is added to the frame; every
            // button removes it again and shows the main panel.
            Main.syncFrame.syncPlaylistPanel.setVisible(false);
            Main.syncFrame.add(selectionPanel);
        }
        else {
            String [] options = {"  Scan Computer  ", "Browse", "Cancel"};
            int choice = JOptionPane.showOptionDialog(Main.syncFrame, "No Playlist found in standard source folder", 
                    "Playlists Not Found", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, 
                    null, options, JOptionPane.YES_OPTION);
            // "  Scan Computer  " is index 0, which is YES_OPTION, and "Browse" is index 1, which
            // is NO_OPTION; Cancel or closing does nothing.
            if(choice == JOptionPane.YES_OPTION) {
                scan();
            }
            if(choice == JOptionPane.NO_OPTION) {
                PlaylistBrowser browser = new PlaylistBrowser(panel);
                browser.browse();
            }
        }
    }
    
    private class AddAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The checked files go to the panel, and then the main view comes back.
            panel.addPlaylists(selectPanel.getSelectedFiles());
            Main.syncFrame.remove(selectionPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
        }
    }
    
    private class BrowseAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Main.syncFrame.remove(selectionPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
            PlaylistBrowser browser = new PlaylistBrowser(panel);
            browser.browse();
        }
    }
    
    private class ScanAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Main.syncFrame.remove(selectionPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
            scan();
        }
    }

    /**
     * Asks which drive roots to scan. Cancel, closing the dialog, or picking no roots ends here.
     * Otherwise a non-modal status dialog is shown, and the search runs on a new thread so the
     * Swing event thread stays free.
     */
    private void scan() {
        RootButtonPanel rootPanel = new RootButtonPanel();
        String [] options = {"Continue", "Cancel"};
        int result = JOptionPane.showOptionDialog(Main.syncFrame, rootPanel, "Select Drives",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 
                JOptionPane.YES_OPTION);
        // "Continue" is index 0, which is YES_OPTION.
        if(result != JOptionPane.YES_OPTION) {
            return;
        }
        File [] selectedRoots = rootPanel.getSelectedRoots();
        if(selectedRoots.length == 0) {
            return;
        }

        StatusDialog dialog = new StatusDialog(Main.syncFrame, "Scan", 
                "Scanning Computer for Playlist Locations", new Status(), false);
        dialog.display();
        PlaylistSearch search = new PlaylistSearch(dialog, panel.searchedLocations, 
                playlistPaths, selectedRoots);
        Thread t = new Thread(search);
        t.start();
    }
    
    private class ResetAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent event) {
            Main.syncFrame.remove(selectionPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
            // Blanks the saved folder list and forgets scanned folders; setSelectPanel adds the
            // default folder back on the next open.
            panel.getUserData().setProperty(SyncPlaylistPanel.PLAYLIST_FOLDER, "");
            panel.saveUserData();
            panel.searchedLocations.clear();
        }
    }
    
    private final SyncPlaylistPanel panel;
    private PlaylistSelectionPanel selectPanel;
    private JPanel selectionPanel;
    
    /**
     * Rebuilt on every open by setSelectPanel and also given to the scan's PlaylistSearch.
     */
    private final ArrayList<File> playlistPaths = new ArrayList<>();
    
    private static final boolean LOG_ON = false;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * One check box per file-system root, for the "Select Drives" dialog of Scan.
     */
    private class RootButtonPanel extends JPanel {
        private final File [] roots = File.listRoots();
        private final JCheckBox [] boxes = new JCheckBox[roots.length];

        RootButtonPanel() {
            super(new GridBagLayout());
            add(new JLabel("Select the Drives to Scan:"), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
            for(int i = 0; i < roots.length; i++) {
                boxes[i] = new JCheckBox(roots[i].getPath());
                add(boxes[i], new GBC(0, i + 1).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5));
            }
        }

        File [] getSelectedRoots() {
            ArrayList<File> selected = new ArrayList<>();
            for(int i = 0; i < roots.length; i++) {
                if(boxes[i].isSelected()) {
                    selected.add(roots[i]);
                }
            }
            return selected.toArray(new File[0]);
        }
    }

}
