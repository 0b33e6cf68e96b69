/*
 * Copies the folder that holds the running program's code into a "SyncPlaylist" folder under the
 * chosen destination, behind a status screen that replaces the main panel. Start Transfer finds
 * the source folder and asks before replacing an existing target. It then starts a
 * CopySyncPlaylistActivity on a new thread, passing it this action, and starts a 100 ms Swing
 * Timer that polls the activity's counts into the progress bar. The activity can report back
 * through setError, setIndeterminent, setCopyActivityDone, setCopyState and the cancel-button and
 * status-field getters. Those flags are volatile, so a value written on another thread is seen by
 * the timer.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.security.CodeSource;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;

public class CopySyncPlaylistAction extends AbstractAction {

    public CopySyncPlaylistAction(SyncPlaylistPanel parent) {
        this.parent = parent;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The destination is a path string held by the panel; without one there is nowhere to copy
        // to, so no screen is built.
        if(parent.getDestinationLocation() == null) {
            JOptionPane.showMessageDialog(this.parent, 
                    "Select A Destination To Copy SyncPlaylist To");
            return;
        }
        
        copyPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        copyPanel.setLayout(layout);
        
        startCopyButton = new JButton("Start Transfer");
        // StartCopyAction gets this outer action so it can pass it to the copy activity.
        startCopyButton.addActionListener(new CopySyncPlaylistAction.StartCopyAction(this));
        doneButton = new JButton("        Done        ");
        doneButton.addActionListener((ActionEvent eve) -> {
            Main.syncFrame.remove(copyPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
        });
        
        // The status panel lays out the shared cancelButton, copyState, progressBar and fileCount
        // fields, which are created once per action and reused on every screen.
        copyStatusPanel = new CopySyncPlaylistAction.CopyStatusPanel();
        
        copyPanel.add(new JLabel("Select \"Start Transfer\" to begin the process of transfering SyncPlaylist to the Destination"), 
                new GBC(0, 0, 4, 1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0, 0)
                .setInsets(2, 2, 2, 2));
        copyPanel.add(startCopyButton, new GBC(1, 1).setFill(GBC.NONE)
                .setAnchor(GBC.EAST).setWeight(10, 0).setInsets(10, 50, 10, 10));
        copyPanel.add(doneButton, new GBC(2, 1).setFill(GBC.NONE)
                .setAnchor(GBC.WEST).setWeight(10, 0).setInsets(10, 10, 10, 50));
        copyPanel.add(copyStatusPanel, new GBC(1, 2, 2, 1).setFill(GBC.NONE)
                .setAnchor(GBC.CENTER).setWeight(10, 0).setInsets(10, 10, 10, 10));
        
        Main.syncFrame.syncPlaylistPanel.setVisible(false);
        Main.syncFrame.add(copyPanel);
    }
    
    private class StartCopyAction extends AbstractAction {

        public StartCopyAction(CopySyncPlaylistAction copyAction) {
            action = copyAction;
        }
        
        @Override
        public void actionPerformed(ActionEvent event) {
            // The source is the folder containing the running code; on a null result the user is
            // warned and nothing starts.
            File source = getSyncPlaylistDirectory();
            if(source == null) {
                JOptionPane.showMessageDialog(CopySyncPlaylistAction.this.parent, 
                        "Could not find SyncPlaylist", 
                        "SyncPlaylist Copy Error", 
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            File destination = getDestination();
            if(destination == null) {
                JOptionPane.showMessageDialog(CopySyncPlaylistAction.this.parent, 
                        "Could not find Destination",
                        "SyncPlaylist Copy Error", 
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            // The target is always a folder named "SyncPlaylist" directly under the destination.
            File target = new File(destination.getAbsolutePath() + File.separator 
                    + "SyncPlaylist" );
            if(target.exists()) {
                // OK_OPTION and YES_OPTION are both 0, so only Yes goes on; No, Cancel or closing
                // the dialog stops.
                int result = JOptionPane.showConfirmDialog(CopySyncPlaylistAction.this.parent, 
                        "SyncPlaylist aready exists in Destination\nDo you want to replace?");
                if(result != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            
            // The error flag from an earlier run is cleared before the timer starts reading it.
            error = false;
            
            // All listeners are stripped from the reused cancel button, so ones attached during an
            // earlier transfer no longer respond.
            ActionListener [] listeners = cancelButton.getActionListeners();
            for(ActionListener listener : listeners) {
                cancelButton.removeActionListener(listener);
            }
            
            copyActivity = new CopySyncPlaylistActivity(source, target, action);
            // Cleared before the thread starts, so a quick activity's true is not overwritten.
            copyActivityDone = false;
            new Thread(copyActivity).start();

            // The timer runs on the event thread, polls every 100 ms, and stops itself once the
            // activity is done or has failed.
            copyActivityMonitor = new Timer(100, new CopyActivityAction());
            copyActivityMonitor.start();
        }
        private final CopySyncPlaylistAction action;
    }

    /**
     * Takes the code source location of this class and returns its parent folder. The URL is
     * decoded as a URI, so "/opt/My%20Apps/SyncPlaylist.jar" gives "/opt/My Apps", and other
     * encoded characters are decoded too. Any exception on the way, such as a null code source,
     * yields null.
     */
    private File getSyncPlaylistDirectory() {
        File srcFile = null;
        boolean syncPlaylistFound = true;
        try {
            CodeSource source = getClass().getProtectionDomain().getCodeSource();
            URL location = source.getLocation();
            srcFile = new File(location.toURI());
        }
        catch(Exception e) {
            syncPlaylistFound = false;
        }
        if((srcFile != null) && syncPlaylistFound) {
            return srcFile.getParentFile();
        }
        return null;
    }
    
    private class CopyStatusPanel extends JPanel {
        public CopyStatusPanel() {
            Border b = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE),
                    "Transfer Status");
            setBorder(b);
            // Cancel stays disabled until setCopyState(true) enables it for a running transfer.
            cancelButton.setEnabled(false);
            copyState.setText("IDLE");
            copyState.setBackground(Color.GREEN);
            copyState.setEditable(false);
            
            GridBagLayout lay = new GridBagLayout();
            setLayout(lay);
            
            add(new JLabel("Status:"), new GBC(0, 0)
                    .setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0).setInsets(5, 10, 2, 10));
            add(copyState, new GBC(1, 0, 2, 1).setFill(GBC.BOTH)
                    .setAnchor(GBC.EAST).setWeight(100, 100).setInsets(5, 10, 2, 10));
            add(progressBar, new GBC(0, 1, 3, 1)
                    .setFill(GBC.BOTH).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(2, 10, 2, 10));
            add(fileCount, new GBC(0, 2, 2, 1)
                    .setFill(GBC.BOTH).setAnchor(GBC.WEST).setWeight(100, 100).setInsets(2, 10, 5, 10));
            add(cancelButton, new GBC(2, 2)
                    .setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0).setInsets(2, 10, 5, 10));
        }
    }
    
    /**
     * true locks Start and Done and enables Cancel while copying. false resets the count label and
     * the bar and restores Start and Done.
     */
    public void setCopyState(boolean active) {
        if(active) {
            cancelButton.setEnabled(true);
            startCopyButton.setEnabled(false);
            doneButton.setEnabled(false);
        }
        else {
            fileCount.setText("Not Transfering");
            progressBar.setValue(0);
            cancelButton.setEnabled(false);
            startCopyButton.setEnabled(true);
            doneButton.setEnabled(true);
        }
    }

    private class CopyActivityAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            int current = copyActivity.getCurrent();
            int target = copyActivity.getTarget();
            // There are three cases. A running determinate copy shows "current of target" and
            // sizes the bar to match, so 37 and 120 show "37 of 120" with the bar at 37 out of
            // 120. A running indeterminate copy just animates the bar. Done or error resets the
            // bar to 0, gives Start and Done back and stops the timer.
            if(!error && !copyActivityDone && !indeterminent) {
                progressBar.setIndeterminate(false);
                fileCount.setText(current + " of " + target);
                progressBar.setMaximum(target);
                progressBar.setValue(current);
            }
            else if(!error && !copyActivityDone && indeterminent) {
                progressBar.setIndeterminate(true);
            }
            if(copyActivityDone || error) {
                progressBar.setIndeterminate(false);
                progressBar.setValue(0);
                setCopyState(false);
                copyActivityMonitor.stop();
            }
        }
    }

    /**
     * Returns null when no destination is set or the path doesn't exist, so a caller can tell a
     * missing device from a usable one.
     */
    public File getDestination() {
        String destination = parent.getDestinationLocation();
        if(destination == null) {
            return null;
        }
        File result = new File(destination);
        if(!result.exists()) {
            return null;
        }
        return result;
    }
    
    /**
     * Joins the destination and the folder name, such as "/media/stick" and "Music" giving
     * "/media/stick/Music". It returns null if either is missing, the name is empty, or the joined
     * path doesn't exist.
     */
    public File getUSBFolder() {
        String folder = parent.getUSBFolder();
        if(folder == null) {
            return null;
        }
        if(folder.length() == 0) {
            return null;
        }
        String destination = parent.getDestinationLocation();
        if(destination == null) {
            return null;
        }
        File result = new File(destination + File.separator + folder);
        if(!result.exists()) {
            return null;
        }
        return result;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }
    
    public JTextField getCopyStatus() {
        return copyState;
    }
    
    public boolean getError() {
        return error;
    }
    
    public void setError(boolean state) {
        error = state;
    }

    public void setIndeterminent(boolean state) {
        indeterminent = state;
    }
    
    public void setCopyActivityDone(boolean state) {
        copyActivityDone = state;
    }
    
    private final SyncPlaylistPanel parent;
    private JPanel copyPanel;
    private JButton startCopyButton;
    private JButton doneButton;
    private CopySyncPlaylistAction.CopyStatusPanel copyStatusPanel;
    private final JButton cancelButton = new JButton("Cancel");
    private final JTextField copyState = new JTextField(10);
    private final JLabel fileCount = new JLabel("Not Transfering");
    private final JProgressBar progressBar = new JProgressBar();
    private CopySyncPlaylistActivity copyActivity;
    /**
     * Set false by StartCopyAction before each run and read by the timer; a true value stops the
     * polling.
     */
    private volatile boolean error = false;
    private volatile boolean indeterminent = false;
    /**
     * Set false when a transfer starts, then set through setCopyActivityDone; the timer stops once
     * it sees true.
     */
    private volatile boolean copyActivityDone;
    private Timer copyActivityMonitor;
    
    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
 
}
