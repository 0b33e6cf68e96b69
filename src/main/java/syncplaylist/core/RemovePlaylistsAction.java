/*
 * Removes playlists from the destination. actionPerformed lists the playlists in the two folders a
 * transfer may write playlists to, in a panel that takes the sync panel's place in the main frame.
 * Remove Selected asks for confirmation, deletes the chosen playlist files and lists the playlists
 * again; Done restores the sync panel. Tracks are left on the destination.
 */
package syncplaylist.core;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import syncplaylist.FileUtility;
import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;

public class RemovePlaylistsAction implements ActionListener {

    /**
     * false gives a logger at Level.OFF, so the warnings logged in remove go nowhere until this is
     * switched on.
     */
    static private final boolean   LOG_ON = false;
    static private final Logger    LOG    = SimpleConsoleLogger.getLogger( LOG_ON );

    private final SyncPlaylistPanel parent;
    /**
     * Both are replaced each time actionPerformed runs; remove and close always act on the latest
     * ones.
     */
    private JPanel                  fullRemovePanel;
    private PlaylistSelectionPanel  selectPanel;

    public RemovePlaylistsAction( final SyncPlaylistPanel parent ) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed( final ActionEvent event ) {
        // No destination chosen yet, so there is nothing to list.
        if ( parent.getDestinationLocation( ) == null ) {
            JOptionPane.showMessageDialog( parent, "Select A Destination To Remove From" );
            return;
        }

        // The sub-folder is appended only when non-empty: destination D with sub-folder Sync gives
        // D + separator + Sync, while an empty sub-folder leaves the destination itself.
        String source = parent.getDestinationLocation( );
        if ( parent.getUSBFolder( ).length( ) > 0 ) {
            source = parent.getDestinationLocation( ) + File.separator + parent.getUSBFolder( );
        }
        // Both folders are searched because a transfer writes playlists either to Music\Playlists
        // or to Playlists, depending on its options.
        ArrayList< File > playlistPaths = new ArrayList<>( );
        playlistPaths.add( new File( source + File.separator + "Music" + File.separator + "Playlists" ) );
        playlistPaths.add( new File( source + File.separator + "Playlists" ) );

        selectPanel = new PlaylistSelectionPanel( playlistPaths, false );
        // With no playlist found the frame is left as it is; this is also how the relisting after
        // a removal ends when both folders are now empty, with the sync panel already restored by
        // close.
        int c = selectPanel.getFileCount( );
        if ( c == 0 ) {
            JOptionPane.showMessageDialog( Main.syncFrame, "No Playlist found in destination folder\n" );
            return;
        }
        JScrollPane removePane = new JScrollPane( selectPanel );
        removePane.getVerticalScrollBar( ).setUnitIncrement( 5 );
        removePane.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );

        JButton removeButton = new JButton( "Remove Selected" );
        removeButton.addActionListener( removeEvent -> remove( removeEvent ) );
        JButton doneButton = new JButton( "       Done       " );
        doneButton.addActionListener( doneEvent -> close( ) );

        // With few playlists the side and bottom spacers get weight 100 against the list's 50, so
        // spare space goes mostly to them and the list stays compact; from 12 playlists (10 for
        // the height) they drop to 1 and the list takes most of the room. Example: 5 playlists
        // give x = 100 and y = 100.
        int x = c < 12 ? 100 : 1;
        int y = c < 10 ? 100 : 1;
        fullRemovePanel = new JPanel( new GridBagLayout( ) );
        // The two heading rows span all four columns with weight 0, so they take none of the spare
        // space.
        fullRemovePanel.add( new JLabel( "Select Playlists Located in " + parent.getDestinationLocation( ) + "   From Below" ), new GBC( 0, 0, 4, 1 ).setFill( GBC.NONE ).setAnchor( GBC.CENTER ).setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );
        fullRemovePanel.add( new JLabel( "Then select \"Remove Selected\" to delete them from the Destination" ), new GBC( 0, 1, 4, 1 ).setFill( GBC.NONE ).setAnchor( GBC.CENTER ).setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );
        fullRemovePanel.add( new JLabel( " " ), new GBC( 0, 2 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( x, 1 ).setInsets( 10, 10, 10, 10 ) );
        // The list spans columns 1 and 2, the same columns as Remove Selected and Done below it,
        // whose EAST and WEST anchors put them side by side under its middle.
        fullRemovePanel.add( removePane, new GBC( 1, 2, 2, 1 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( 50, 50 ).setInsets( 10, 10, 10, 10 ) );
        fullRemovePanel.add( new JLabel( " " ), new GBC( 3, 2 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( x, 1 ).setInsets( 10, 10, 10, 10 ) );
        fullRemovePanel.add( removeButton, new GBC( 1, 3 ).setFill( GBC.NONE ).setAnchor( GBC.EAST ).setWeight( 10, 0 ).setInsets( 10, 10, 10, 10 ) );
        fullRemovePanel.add( doneButton, new GBC( 2, 3 ).setFill( GBC.NONE ).setAnchor( GBC.WEST ).setWeight( 10, 0 ).setInsets( 10, 10, 10, 10 ) );
        fullRemovePanel.add( new JLabel( " " ), new GBC( 0, 4 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( 1, y ).setInsets( 10, 10, 10, 10 ) );

        // The sync panel is hidden, not removed, so close can show it again with its state intact;
        // the frame holds both until close removes this panel.
        Main.syncFrame.syncPlaylistPanel.setVisible( false );
        Main.syncFrame.add( fullRemovePanel );
    }

    /**
     * Deletes the selected playlists after confirmation, then lists the remaining ones again.
     */
    private void remove( ActionEvent event ) {
        File[] files = selectPanel.getSelectedFiles( );
        if ( files.length == 0 ) {
            JOptionPane.showMessageDialog( Main.syncFrame, "No Playlists Selected" );
            return;
        }
        // Nothing is deleted unless Yes is chosen; No, or closing the confirmation, returns with
        // the list unchanged.
        int choice = JOptionPane.showConfirmDialog( Main.syncFrame, "Remove " + files.length + " Playlist(s) from the Destination?",
                "Remove Playlist", JOptionPane.YES_NO_OPTION );
        if ( choice != JOptionPane.YES_OPTION ) {
            return;
        }
        StringBuilder errors = new StringBuilder( );
        // Every selected file is tried even after a failure; the paths that failed are gathered
        // and reported together in one warning.
        for ( File file : files ) {
            try {
                FileUtility.deleteFile( file );
            } catch ( IOException e ) {
                LOG.log( Level.WARNING, "Removing Playlist", e );
                errors.append( file ).append( "\n" );
            }
        }
        if ( errors.length( ) > 0 ) {
            JOptionPane.showMessageDialog( Main.syncFrame, "Could not remove:\n" + errors, "Remove Playlist", JOptionPane.WARNING_MESSAGE );
        }
        // close followed by actionPerformed rebuilds the panel from disk, so the list shows only
        // what is left; reusing the event sends the refresh through the same checks as the first
        // listing.
        close( );
        actionPerformed( event );
    }

    private void close( ) {
        // Removes whichever panel actionPerformed added last, then shows the sync panel that was
        // hidden for it.
        Main.syncFrame.remove( fullRemovePanel );
        Main.syncFrame.syncPlaylistPanel.setVisible( true );
    }
}
