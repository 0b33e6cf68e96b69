/*
 * Copies the tracks of destination playlists back to this computer's Music folder, under SyncBack
 * Music, and writes each playlist to Music\Playlists pointing at the copies. Tracks and playlists
 * already on the computer are left as they are. Runs on its own thread; SyncBackAction polls
 * getCurrent and getTarget, and its Cancel button stops the copy after the current track.
 */
package syncplaylist.syncback;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import syncplaylist.FileUtility;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.core.SyncFrame;
import syncplaylist.playlist.PlaylistSet;
import syncplaylist.playlist.PlaylistUtility;

public class SyncBackActivity implements Runnable {

    private static final boolean LOG_ON = false;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    private final ArrayList<File> playlists;
    private final SyncBackAction action;
    /**
     * Written by this thread and read by SyncBackAction's polling, hence volatile; target is the
     * total track count of all selected playlists, current how many tracks have been reached.
     */
    private volatile int current = 0;
    private volatile int target = 0;

    public SyncBackActivity(ArrayList<File> playlists, SyncBackAction action) {
        this.playlists = playlists;
        this.action = action;
    }

    public int getCurrent() {
        return current;
    }

    public int getTarget() {
        return target;
    }

    @Override
    public void run() {
        // The listener only flags the action; the copy loop checks getError before each track, so
        // after Cancel the track being copied still finishes.
        action.getCancelButton().addActionListener((ActionEvent event) -> {
            action.setError(true);
            action.getSyncBackStatus().setText("CANCELED");
        });
        action.setSyncBackState(true);
        action.getSyncBackStatus().setBackground(Color.YELLOW);
        action.getSyncBackStatus().setText("Copying");

        // My Music as found on Windows, else the Music folder in the user's home.
        File music = SyncFrame.myMusic != null ? new File(SyncFrame.myMusic)
                : new File(System.getProperty("user.home"), "Music");
        // Track destinations are built from this folder plus the computer playlist's entries, and
        // the playlist is written into it, so its entries lead to the copies.
        File playlistFolder = new File(music, "Playlists");
        // An exception from reading any playlist or copying any track ends the whole Sync Back;
        // files copied before it stay.
        try {
            // All playlists are read first so target holds the full count before the first copy;
            // e.g. playlists of 10 and 15 tracks give target 25.
            ArrayList<PlaylistSet> sets = new ArrayList<>();
            for (File playlist : playlists) {
                PlaylistSet set = PlaylistUtility.makeToComputerPlaylistSet(playlist);
                sets.add(set);
                target += set.getUSBPlaylist().getTracks().size();
            }
            for (PlaylistSet set : sets) {
                // The two track lists are matched by index: entry n of the computer playlist is
                // where track n of the USB playlist is copied to.
                ArrayList<String> usbTracks = set.getUSBPlaylist().getTracks();
                ArrayList<String> computerTracks = set.getComputerPlaylist().getTracks();
                String usbFolder = set.getUSBPlaylist().getSource().getParentFile().getAbsolutePath() + File.separator;
                for (int n = 0; n < usbTracks.size() && !action.getError(); n++) {
                    current++;
                    String track = usbTracks.get(n);
                    // Drive-letter and network paths are absolute; others are relative to the playlist.
                    String prefix = track.contains(":") || track.startsWith("\\\\") ? "" : usbFolder;
                    File src = PlaylistUtility.getFilteredTrackFile(prefix + track);
                    File dest = PlaylistUtility.getFilteredTrackFile(playlistFolder.getAbsolutePath() + File.separator + computerTracks.get(n));
                    // Tracks already present are skipped, so a second run copies only the ones
                    // still missing; localFile converts the backslash path before the existence
                    // check.
                    if (!FileUtility.localFile(dest).exists()) {
                        FileUtility.copyFile(src, dest);
                    }
                }
                // A cancel also ends the outer loop, so the playlist whose tracks were cut short
                // is not written.
                if (action.getError()) {
                    break;
                }
                File computerPlaylist = new File(playlistFolder, set.getComputerFileNameFromUSB());
                // An existing playlist of the same name is left untouched; mkdirs makes the folder
                // in case no track copy has created it yet.
                if (!computerPlaylist.exists()) {
                    playlistFolder.mkdirs();
                    set.getComputerPlaylist().writeContents(computerPlaylist);
                }
            }
        } catch (Exception e) {
            // Shows the failure in red, clears the running state and returns without calling
            // setSyncBackActivityDone.
            LOG.log(Level.SEVERE, "SyncBack Error", e);
            action.setError(true);
            action.getSyncBackStatus().setBackground(Color.RED);
            action.getSyncBackStatus().setText("Error Copying");
            action.setSyncBackState(false);
            JOptionPane.showMessageDialog(Main.syncFrame, "Could not Sync Back the Playlist\nThe following Error occured: \n\n"
                    + e.getMessage(), "SyncBack Error", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A cancelled run keeps the CANCELED text set by the Cancel listener instead of Done.
        if (!action.getError()) {
            action.getSyncBackStatus().setBackground(Color.GREEN);
            action.getSyncBackStatus().setText("Done");
        }
        // Reached after success or cancel, not after an exception.
        action.setSyncBackActivityDone(true);
        action.setSyncBackState(false);
    }
}
