/*
 * Opens a help window. Index 0 is General Help, index 1 is SyncBack Help.
 */
package syncplaylist;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HelpAction implements ActionListener {

    /**
     * TITLES and TEXTS are parallel arrays: the index given to the constructor picks the same
     * entry from both, so they must keep the same length and order.
     */
    private static final String[] TITLES = {"General Help", "SyncBack Help"};
    /**
     * Each help text carries its own line breaks, because the JTextArea it is shown in does not
     * wrap lines by default and the window is sized to the longest line.
     */
    private static final String[] TEXTS = {
        "Transfer a Playlist in three steps:\n\n"
        + "Step 1 - Select Destination: choose the USB drive or folder to write to. The playlist and its\n"
        + "tracks go into the sub-folder named beside it (empty for the destination itself).\n\n"
        + "Step 2 - Add Playlist: pick M3U, M3U8, WPL or ZPL playlists from the playlist folders shown.\n"
        + "Browse Computer adds a folder, Scan Computer searches the chosen drives for folders holding\n"
        + "WPL playlists, and Reset Folders forgets the added folders. Playlists can also be dropped on\n"
        + "the list. Clear empties the list.\n\n"
        + "Step 3 - Start Transfer: writes each playlist and copies its tracks to the destination.\n"
        + "A playlist with missing tracks can be skipped, or the transfer cancelled and the missing\n"
        + "tracks listed. Cancel stops the transfer.\n\n"
        + "Transfer Configuration:\n"
        + "  Write Playlist As - the format of the playlist written (M3U, M3U8, WPL or ZPL).\n"
        + "  Save Playlist Folder inside Music Folder - playlists go to Music\\Playlists, else Playlists.\n"
        + "  Skip Tracks that have already been Transferred - tracks already there are not copied again.\n"
        + "  Clean Destination Folder before Transferring - deletes the folder's contents first.\n"
        + "  Create Ordered Playlist Folders - puts each playlist's tracks, numbered in playlist order,\n"
        + "  into a folder of its own, with or without the playlist files.\n"
        + "  Disable Name Conversion - keeps the original track file names.\n"
        + "  Restore Defaults - puts the sub-folder and options back to their defaults.\n\n"
        + "View / Play lists the playlists in the destination and plays a selected one.\n\n"
        + "Manage: Remove Playlist deletes playlists from the destination, Sync Back copies a\n"
        + "destination playlist back to this computer (see SyncBack Help), and Transfer SyncPlaylist\n"
        + "copies this program to the destination.",
        "Sync Back (Manage - Sync Back) copies playlists from the destination back to this computer.\n\n"
        + "Select the destination playlists to sync back. The tracks of each are copied into the\n"
        + "SyncBack Music folder inside this computer's Music folder; tracks already there are skipped.\n"
        + "The playlist itself is written to the Playlists folder inside the Music folder, pointing at\n"
        + "the copied tracks.\n\n"
        + "Cancel stops the Sync Back; the tracks copied until then stay."
    };

    private final Image icon;
    /**
     * Must be 0 or 1; any other value is accepted here but throws ArrayIndexOutOfBoundsException
     * when the window is opened.
     */
    private final int index;

    public HelpAction(Image icon, int index) {
        this.icon = icon;
        this.index = index;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each action event builds a new window, so choosing the same help entry twice opens two
        // windows.
        JFrame frame = new JFrame(TITLES[index]);
        frame.setIconImage(icon);
        JTextArea text = new JTextArea(TEXTS[index]);
        text.setEditable(false);
        // Keeps the caret at the start, so the scroll pane opens at the top of the text rather
        // than scrolling to wherever the caret is.
        text.setCaretPosition(0);
        frame.add(new JScrollPane(text));
        // DISPOSE_ON_CLOSE releases only this window; the default HIDE_ON_CLOSE would keep every
        // closed help window alive, and EXIT_ON_CLOSE would end the program.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // pack sizes the frame from the text's longest line and its line count, and must come
        // before centring so the final size is used.
        frame.pack();
        frame.setLocationRelativeTo(Main.syncFrame);
        frame.setVisible(true);
    }
}
