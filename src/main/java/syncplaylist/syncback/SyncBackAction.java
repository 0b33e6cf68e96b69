/*
 * Button action that swaps the main window to a SyncBack screen for copying media from playlists
 * on a destination drive back to the computer. actionPerformed checks that a destination is set,
 * scans two candidate folders under it, and requires the user to accept a warning. It then hides
 * the main panel and adds a panel holding the playlist list, Start and Done buttons, and a status
 * area. Start hands the selected files to a SyncBackActivity on a new thread and starts a Swing
 * timer that polls its progress every 100 ms. The timer stops once the volatile error or done flag
 * is set, and setSyncBackState enables or disables controls for an active or idle transfer.
 */
package syncplaylist.syncback;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.core.PlaylistSelectionPanel;
import syncplaylist.core.SyncPlaylistPanel;

public class SyncBackAction extends AbstractAction {

    private JButton startSyncBackButton;
    private JButton doneButton;
    private JPanel fullSyncBackPanel;
    /**
     * Replaced on each press of the SyncBack button; the Start action and setSyncBackState use
     * whichever one is current.
     */
    private PlaylistSelectionPanel selectPanel;

    /**
     * Keeps the panel that supplies the destination drive and the optional USB subfolder.
     */
    public SyncBackAction(SyncPlaylistPanel p) {
        super();
        this.parent = p;
    }

    public void actionPerformed(ActionEvent event) {
        String source;
        Border b;

        // Without a destination the action stops before any folder is scanned.
        if (parent.getDestinationLocation() == null) {
            JOptionPane.showMessageDialog(parent,
                    "Select A Destination To SyncBack From");
            return;
        }

        // Get The Source Location Of Of Playlists (This Would Be USB Drive)
        // Now Add The Slash & Playlist For Actual Playlist Directory
        source = parent.getDestinationLocation();
        // An empty USB folder means searching directly under the destination; otherwise the folder
        // name is joined on with the platform separator, so destination D plus folder Sync gives
        // D/Sync on a slash-separated system.
        if (parent.getUSBFolder().length() > 0) {
            source = parent.getDestinationLocation() + File.separator
                    + parent.getUSBFolder();
        }
        
        // Both Music/Playlists and Playlists under the source are passed on without checking
        // whether either exists.
        File first = new File(source + File.separator + "Music"
                + File.separator + "Playlists");

        // Get The Source Location Of Of Playlists (This Would Be USB Drive)
        // Now Add The Slash & Playlist For Actual Playlist Directory
        File second = new File(source + File.separator + "Playlists");

        // Create A List Of Files That May Potentially Be Playlists 
        // (Could Include Other Non-Playlist Items Also)
        ArrayList<File> playlistPaths = new ArrayList<>();

        playlistPaths.add(first);
        playlistPaths.add(second);

        // Get The List Of Potential Playlists For SyncBack
        selectPanel = new PlaylistSelectionPanel(playlistPaths, false);

        // If No Files, Show Message Box
        if (selectPanel.getFileCount() == 0) {
            // With no files found the user is told, and nothing on screen changes.
            JOptionPane.showMessageDialog(Main.syncFrame,
                    "No Playlist found in destination folder\n");
            return;
        } // Give a ReadMe Warning For SyncBack
        else {
            String syncBackWarning = "ATTENTION:\n\nSyncBack is a powerful copying utility.  SyncBack will not overwrite existing media;\n"
                    + "however, IT WILL:\n\n"
                    + "  \u25CF  Add Media To My Music (Media will be stored in a folder called SyncBack Music)\n\n"
                    + "  \u25CF  Cause new Albums to be created in your WMP Library if they do not exist.\n\n"
                    + "  \u25CF  Add tracks to Existing Albums IN your WMP Library.  SyncBack WILL NOT\n"
                    + "        add to the actual Album folders in My Music.  New Folders will be created\n"
                    + "        with the following appended tag: (SyncBack {Date Code}) and stored in the\n"
                    + "        SyncBack Music folder in Music\n\n"
                    + "  \u25CF  Duplicate tracks on Albums In your WMP Library if they already exist.\n\n"
                    + "This version of SyncBack is intended for media that does not already exist\n"
                    + "on your computer.  This version does not do redundancy checking.\n\n";

            String[] choices = {"Continue", " Cancel "};

            // Returns the index of the pressed button, so 0 is Continue. Cancel (1) or closing the
            // dialog (-1) both end the action.
            int choice = JOptionPane.showOptionDialog(
                    Main.syncFrame,
                    syncBackWarning,
                    "Read Me First",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE, null,
                    choices,
                    0);

            if (choice != 0) {
                return;
            }
        }

        // Created The Scrollable Pane For The List Of PLaylists
        JScrollPane syncBackPane = new JScrollPane(selectPanel);
        // Scrolls 5 pixels per wheel or arrow unit.
        syncBackPane.getVerticalScrollBar().setUnitIncrement(5);
        b = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
        syncBackPane.setBorder(b);

        fullSyncBackPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        fullSyncBackPanel.setLayout(layout);

        // Create the Start SyncBack Button
        startSyncBackButton = new JButton("Start SyncBack");
        startSyncBackButton.addActionListener(new StartSyncBackAction(this));

        // Create the Done Button
        doneButton = new JButton("        Done        ");
        // Done removes the SyncBack panel and shows the main panel again; the next press of the
        // SyncBack button builds a new panel.
        doneButton.addActionListener((ActionEvent e) -> {
            Main.syncFrame.remove(fullSyncBackPanel);
            Main.syncFrame.syncPlaylistPanel.setVisible(true);
        });

        // Now Create The SyncBack panel To Display The Progress
        syncBackStatusPanel = new SyncBackStatusPanel();

        // Full Sync PlaylistPanel
        int x = 1;
        int y = 1;
        int c = selectPanel.getFileCount();
        if (c < 12) {
            x = 100;
        }
        if (c < 10) {
            y = 100;
        }

        if (c > 0) {
            // Four-column grid: rows 0-1 hold instructions across all columns, and row 2 places
            // the list in columns 1-2 between spacers. Row 3 holds the two buttons, row 4 the
            // status panel and row 5 a bottom spacer.
            fullSyncBackPanel.add(new JLabel("Select Playlists Located in " + parent.getDestinationLocation() + "   From Below"), new GBC(0, 0, 4, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0, 0).setInsets(2, 2, 2, 2));
            fullSyncBackPanel.add(new JLabel("Then select \"Start SyncBack\" to begin the process of transfering Media Back To My Music"), new GBC(0, 1, 4, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(0, 0).setInsets(2, 2, 2, 2));
            fullSyncBackPanel.add(new JLabel(" "), new GBC(0, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(x, 1).setInsets(10, 10, 10, 10));
            fullSyncBackPanel.add(syncBackPane, new GBC(1, 2, 2, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(50, 50).setInsets(10, 10, 10, 10));
            fullSyncBackPanel.add(new JLabel(" "), new GBC(3, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(x, 1).setInsets(10, 10, 10, 10));
            fullSyncBackPanel.add(startSyncBackButton, new GBC(1, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(10, 0).setInsets(10, 50, 10, 10));
            fullSyncBackPanel.add(doneButton, new GBC(2, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(10, 0).setInsets(10, 10, 10, 50));
            fullSyncBackPanel.add(syncBackStatusPanel, new GBC(1, 4, 2, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.CENTER).setWeight(10, 0).setInsets(10, 10, 10, 10));
            fullSyncBackPanel.add(new JLabel(" "), new GBC(0, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(1, y).setInsets(10, 10, 10, 10));
  
            // Hides the main panel and adds this one to the frame; Done reverses both steps.
            Main.syncFrame.syncPlaylistPanel.setVisible(false);
            Main.syncFrame.add(fullSyncBackPanel);
          }
    }

    private class StartSyncBackAction extends AbstractAction
    {
      /**
       * Handed to the worker; selectPanel itself is read from the outer instance at click time.
       */
      private final SyncBackAction action;

      public StartSyncBackAction(SyncBackAction s)
      {
         this.action = s;
      }

        public void actionPerformed(ActionEvent event) {
            ArrayList<File> playlists = new ArrayList<>();
            // An empty selection stops here with a message, and no thread is started.
            File[] files = selectPanel.getSelectedFiles();
            playlists.addAll(Arrays.asList(files));
            if (playlists.isEmpty()) {
                JOptionPane.showMessageDialog(Main.syncFrame,
                        "No Playlists found in Destination");
                return;
            }
            // Reset before each run so the timer does not stop at once on an error left from an
            // earlier run.
            error = false;

            // Cycle Though Each File & Process Accordingly
            syncBackFiles = new SyncBackActivity(playlists, action);
            // Cleared before the thread starts, so a quick activity's true is not overwritten.
            syncBackActivityDone = false;
            // Copying runs off the Swing event thread, leaving the window responsive while the
            // timer reports progress.
            new Thread(syncBackFiles).start();
            // A new timer each run, firing every 100 ms on the event thread.
            syncBackActivityMonitor = new Timer(100, new SyncBackActivityAction());
            syncBackActivityMonitor.start();
        }
    }

    // Turns The SyncBack Panel On/Off When Active
    public void setSyncBackState(boolean active) {
        // Active disables Start, Done and the selection buttons and enables Cancel. Inactive does
        // the reverse and resets the label and progress bar to their idle values.
        if (active) {
            // Turn All Off
            cancelButton.setEnabled(true);
            startSyncBackButton.setEnabled(false);
            doneButton.setEnabled(false);

            selectPanel.setButtonsEnabled(false);
        } else {
            fileCount.setText("Not Transferring");
            progressBar.setValue(0);
            // Turn All On
            cancelButton.setEnabled(false);
            startSyncBackButton.setEnabled(true);
            doneButton.setEnabled(true);

            selectPanel.setButtonsEnabled(true);
        }
    }

    // Custom Panel For SyncPltaylists Status
    private class SyncBackStatusPanel extends JPanel {

        /**
         * Lays out the outer class's shared status field, progress bar, count label and cancel
         * button in a three-column grid. Cancel starts disabled until setSyncBackState(true).
         */
        public SyncBackStatusPanel() {
            Border b = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), "SyncBack Status");
            setBorder(b);

            cancelButton.setEnabled(false);

            // Set The Status Indicator
            syncBackState.setText("IDLE");
            syncBackState.setBackground(Color.GREEN);
            syncBackState.setEditable(false);

            GridBagLayout lay = new GridBagLayout();
            setLayout(lay);
            add(new JLabel("Status:"), new GBC(0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(5, 10, 2, 10));
            add(syncBackState, new GBC(1, 0, 2, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100, 100).setInsets(5, 10, 2, 10));
            add(progressBar, new GBC(0, 1, 3, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100, 100).setInsets(2, 10, 2, 10));
            add(fileCount, new GBC(0, 2, 2, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(100, 100).setInsets(2, 10, 5, 10));
            add(cancelButton, new GBC(2, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(2, 10, 5, 10));

        }
    }

    // Monitors The Activity & Updates The Progress Bar
    private class SyncBackActivityAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            // Reads both counts from the worker on every tick: current 3 and target 12 shows
            // "Copying Track 3 of 12" with the bar at 3 of 12.
            int current = syncBackFiles.getCurrent();
            int target = syncBackFiles.getTarget();

            // The display updates only while neither flag is set, so after an error or completion
            // the last shown values remain.
            if (!error && !syncBackActivityDone) {
                fileCount.setText("Copying Track " + current + " of " + target);
                progressBar.setMaximum(target);
                progressBar.setValue(current);
            }

            // The timer stops itself once either flag is set; until then it keeps polling.
            if (syncBackActivityDone || error) {
                syncBackActivityMonitor.stop();
            }
        }
    }

    //Flags 
    private volatile boolean error = false;

    private SyncBackStatusPanel syncBackStatusPanel;
    /**
     * Created once per action and shared by every status panel built for it.
     */
    private final JButton cancelButton = new JButton("Cancel");
    private final JTextField syncBackState = new JTextField(10);
    private final JLabel fileCount = new JLabel("Not Transferring");
    private Timer syncBackActivityMonitor;
    private final JProgressBar progressBar = new JProgressBar();
    private SyncBackActivity syncBackFiles;
    /**
     * Volatile, like error, so a write made on another thread is seen by the timer's next tick on
     * the event thread.
     */
    private volatile boolean syncBackActivityDone;

    private final SyncPlaylistPanel parent;

    public JButton getCancelButton() {
        return this.cancelButton;
    }

    public JTextField getSyncBackStatus() {
        return this.syncBackState;
    }

    public boolean getError() {
        return this.error;
    }

    /**
     * Setting true freezes the progress display and stops the timer at its next tick.
     */
    public void setError(boolean state) {
        this.error = state;
    }

    /**
     * Setting true ends polling at the timer's next tick.
     */
    public void setSyncBackActivityDone(boolean state) {
        this.syncBackActivityDone = state;
    }

    public JPanel getFullSyncBackPanel() {
        return this.fullSyncBackPanel;
    }
}
