/*
 * Opens a multi-select file chooser limited to supported playlist types and hands the chosen files
 * to the panel. The starting folder is the last of the user's saved Playlist_Folder locations when
 * there is one, otherwise the default playlist folder. After a successful add, the folder of the
 * first chosen file is appended to the saved locations. Before the dialog is shown, the chooser's
 * internal file list is found by walking its component tree, and its renderer is wrapped so
 * entries are colored by playlist type.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import syncplaylist.ExtensionFileFilter;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.playlist.Playlist;
import syncplaylist.playlist.PlaylistUtility;

public class PlaylistBrowser {
    private static final boolean LOG_ON = false;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    
    private final SyncPlaylistPanel panel;
    private JFileChooser chooser;
    
    public PlaylistBrowser(SyncPlaylistPanel panel) {
        this.panel = panel;
    }
    
    public void browse() {
        LOG.info("In PlaylistBrowser");
        File playlistDir = PlaylistUtility.getPlaylistFolder();
        
        // The last saved location takes priority over the default playlist folder.
        ArrayList<File> userLocations = PlaylistSearch.getPreviousLocations(panel.getUserData().getProperty(SyncPlaylistPanel.PLAYLIST_FOLDER));
        if (!userLocations.isEmpty())
            playlistDir = userLocations.get(userLocations.size() - 1);

        // A new chooser is built on every call, so the filters and the wrapped renderer are set up
        // fresh each time.
        chooser = new JFileChooser();

        addNameDisplayer(chooser);

        chooser.setCurrentDirectory(playlistDir);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // One combined filter covers every supported extension, followed by one filter per format.
        // With the accept-all filter switched off below, only these choices are offered.
        ExtensionFileFilter filterALL = new ExtensionFileFilter();
        filterALL.addExtension("wpl");
        filterALL.addExtension("m3u");
        filterALL.addExtension("m3u8");
        filterALL.addExtension("zpl");
        filterALL.setDescription("All Supported Playlist Formats");
        chooser.addChoosableFileFilter(filterALL);

        ExtensionFileFilter filterWPL = new ExtensionFileFilter();
        filterWPL.addExtension("wpl");
        filterWPL.setDescription(Playlist.DESCRIPTION_WPL);
        chooser.addChoosableFileFilter(filterWPL);

        ExtensionFileFilter filterM3U = new ExtensionFileFilter();
        filterM3U.addExtension("m3u");
        filterM3U.setDescription(Playlist.DESCRIPTION_M3U);
        chooser.addChoosableFileFilter(filterM3U);

        ExtensionFileFilter filterM3U8 = new ExtensionFileFilter();
        filterM3U8.addExtension("m3u8");
        filterM3U8.setDescription(Playlist.DESCRIPTION_M3U8);
        chooser.addChoosableFileFilter(filterM3U8);

        ExtensionFileFilter filterZPL = new ExtensionFileFilter();
        filterZPL.addExtension("zpl");
        filterZPL.setDescription(Playlist.DESCRIPTION_ZPL);
        chooser.addChoosableFileFilter(filterZPL);

        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setMultiSelectionEnabled(true);

        // Blocks until the dialog closes; only the Select button leads to adding files.
        int result = chooser.showDialog(Main.syncFrame, "Select");
        if (result == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.getSelectedFiles();
            // addPlaylists returns true on error. The location is remembered only when it reports
            // no error and at least one file was chosen.
            boolean error = panel.addPlaylists(files);

            if (files.length > 0 && !error) {
                // The new folder is appended to the previously saved list, and the whole list is
                // written back and persisted.
                ArrayList<File> list = PlaylistSearch.getPreviousLocations(panel.getUserData().getProperty(SyncPlaylistPanel.PLAYLIST_FOLDER));
                list.add(files[0].getParentFile());
                panel.getUserData().setProperty(SyncPlaylistPanel.PLAYLIST_FOLDER, PlaylistSearch.setPlaylistFolders(list));
                panel.saveUserData();
            }
        }
    }
    
    /**
     * Depth-first search for the first JList inside c; returns true once one is found and its
     * renderer wrapped. Components that are not JComponents are not searched further.
     */
    private boolean addNameDisplayer(Component c) {
        if (c instanceof JList) {
            JList list = (JList)c;
            list.setCellRenderer(new CustomRenderer(list.getCellRenderer()));

            return true;
        }
        else if (c instanceof JComponent) {
            Component[] components = ((JComponent) c).getComponents();
            boolean found = false;

            // The update clause both recurses and advances i, so the loop stops right after the
            // first child whose subtree holds a list.
            for (int i = 0; i < components.length && !found; found = addNameDisplayer(components[i++]));

            return found;
        }

        return false;
    }
    
    private class NameDisplayer extends MouseMotionAdapter {
        @Override
        public void mouseMoved(MouseEvent e) {
            JList l = (JList)e.getSource();
            ListModel m = l.getModel();
            int index = l.locationToIndex(e.getPoint());
            if( index>-1 )
                l.setToolTipText(m.getElementAt(index).toString());
        }
    }

    /**
     * Wraps the chooser's own renderer so icons and selection highlighting stay as the look and
     * feel draws them; only the text color changes.
     */
    private class CustomRenderer extends DefaultListCellRenderer {

        private final ListCellRenderer original;

        public CustomRenderer(ListCellRenderer original) {
            this.original = original;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = original.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Lowercasing both sides makes the extension test case-insensitive, so an upper-case
            // name gets the same color as its lower-case form.
            String fn = value.toString().toLowerCase();

            // Types are checked in the order M3U, WPL, ZPL; a name matching none of their
            // extensions is drawn black.
            if (fn.endsWith(Playlist.getDotExtensionForType(Playlist.TYPE_M3U).toLowerCase()))
                c.setForeground(Playlist.COLOR_M3U);
            else if (fn.endsWith(Playlist.getDotExtensionForType(Playlist.TYPE_WPL).toLowerCase()))
                c.setForeground(Playlist.COLOR_WPL);
            else if (fn.endsWith(Playlist.getDotExtensionForType(Playlist.TYPE_ZPL).toLowerCase()))
                c.setForeground(Playlist.COLOR_ZPL);
            else
                c.setForeground(Color.BLACK);

            return c;
        }
    }
}
