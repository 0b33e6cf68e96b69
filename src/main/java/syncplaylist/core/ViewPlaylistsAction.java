/*
 * Shows the playlists already on the destination and lets the user play one in an external player.
 * actionPerformed builds a selection panel over the two folders a transfer may write playlists to.
 * It puts that panel into the main frame in place of the sync panel and wires Play and Done
 * buttons. PlayAction writes a temporary copy of the selected playlist next to it, launches a
 * player on that copy and starts a 15-second timer whose action deletes it; Done also deletes it
 * and restores the sync panel. The temp and timer fields are shared by these handlers and refer
 * only to the most recent play.
 */
package syncplaylist.core;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import syncplaylist.FileUtility;
import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.playlist.Playlist;
import syncplaylist.playlist.PlaylistUtility;

public class ViewPlaylistsAction extends AbstractAction {

    static private final boolean   LOG_ON = true;
    static private final Logger    LOG    = SimpleConsoleLogger.getLogger( LOG_ON );

    private final SyncPlaylistPanel parent;
    private JPanel                  fullViewPanel;
    private PlaylistSelectionPanel  selectPanel;
    /**
     * Latest temporary copy; each play replaces it, so Done and the cleanup timer delete only the
     * newest copy.
     */
    private File                    temp;
    private Timer                   cleanUpTempDelay;

    public ViewPlaylistsAction( final SyncPlaylistPanel parent ) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed( final ActionEvent event ) {
        // Checked first because every path below starts from the destination.
        if ( parent.getDestinationLocation( ) == null ) {
            JOptionPane.showMessageDialog( parent, "Select A Destination To View And Play From" );
            return;
        }

        String source = parent.getDestinationLocation( );
        // Same folder rule as a transfer: a non-empty USB folder goes between the destination and
        // the playlist folders.
        if ( parent.getUSBFolder( ).length( ) > 0 ) {
            source = parent.getDestinationLocation( ) + File.separator + parent.getUSBFolder( );
        }
        // Both folders a transfer can use are searched, matching the alternate playlist-location
        // option.
        File first = new File( source + File.separator + "Music" + File.separator + "Playlists" );
        File second = new File( source + File.separator + "Playlists" );
        ArrayList< File > playlistPaths = new ArrayList<>( );
        playlistPaths.add( first );
        playlistPaths.add( second );

        selectPanel = new PlaylistSelectionPanel( playlistPaths, true ); // panel listing the playlists found in both locations
        selectPanel.setGroup( true );
        JScrollPane viewPane = new JScrollPane( selectPanel );
        viewPane.getVerticalScrollBar( ).setUnitIncrement( 5 ); // mouse wheel scroll speed
        final Border b = BorderFactory.createBevelBorder( BevelBorder.LOWERED );
        viewPane.setBorder( b );

        fullViewPanel = new JPanel( ); // Create Master Panel System for viewing and playing playlists
        GridBagLayout layout = new GridBagLayout( );
        fullViewPanel.setLayout( layout );

        final JButton playButton = new JButton( "Play Selected" );
        playButton.addActionListener( new PlayAction( ) );
        JButton doneButton = new JButton( "       Done       " );
        // Done deletes the current temp copy even if its timer has not fired yet, then removes
        // this view and shows the sync panel again.
        doneButton.addActionListener( doneEvent -> {
            if ( temp != null && temp.exists( ) ) {
                temp.delete( );
            }
            Main.syncFrame.remove( fullViewPanel );
            Main.syncFrame.syncPlaylistPanel.setVisible( true );

        } );

        // Spacer weights keep a short list compact and centred: 8 playlists give x=100 and y=100,
        // 11 give x=100 and y=1, and 12 or more give 1 and 1, letting the list take the space.
        int x = 1;
        int y = 1;
        int c = selectPanel.getFileCount( );
        if ( c < 12 ) {
            x = 100;
        }
        if ( c < 10 ) {
            y = 100;
        }
        // With no playlists found, only a message is shown and the sync panel stays visible.
        if ( c > 0 ) {

            fullViewPanel.add( new JLabel( "Select a Playlist Located in " + parent.getDestinationLocation( ) + "   From Below" ), new GBC( 0, 0, 4, 1 ).setFill( GBC.NONE ).setAnchor( GBC.CENTER ).setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );
            fullViewPanel.add( new JLabel( "Then select \"Play Selected\" to open Windows Media Player and play" ), new GBC( 0, 1, 4, 1 ).setFill( GBC.NONE ).setAnchor( GBC.CENTER ).setWeight( 0, 0 ).setInsets( 2, 2, 2, 2 ) );
            fullViewPanel.add( new JLabel( " " ), new GBC( 0, 2 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( x, 1 ).setInsets( 10, 10, 10, 10 ) );
            fullViewPanel.add( viewPane, new GBC( 1, 2, 2, 1 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( 50, 50 ).setInsets( 10, 10, 10, 10 ) );
            fullViewPanel.add( new JLabel( " " ), new GBC( 3, 2 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( x, 1 ).setInsets( 10, 10, 10, 10 ) );
            fullViewPanel.add( playButton, new GBC( 1, 3 ).setFill( GBC.NONE ).setAnchor( GBC.EAST ).setWeight( 10, 0 ).setInsets( 10, 10, 10, 10 ) );
            fullViewPanel.add( doneButton, new GBC( 2, 3 ).setFill( GBC.NONE ).setAnchor( GBC.WEST ).setWeight( 10, 0 ).setInsets( 10, 10, 10, 10 ) );
            fullViewPanel.add( new JLabel( " " ), new GBC( 0, 4 ).setFill( GBC.BOTH ).setAnchor( GBC.EAST ).setWeight( 1, y ).setInsets( 10, 10, 10, 10 ) );

            // The sync panel is hidden rather than removed, so Done can make it visible again.
            Main.syncFrame.syncPlaylistPanel.setVisible( false );
            Main.syncFrame.add( fullViewPanel );

        } else {
            JOptionPane.showMessageDialog( Main.syncFrame, "No Playlist found in destination folder\n" );
        }

    }

    /**
     * Plays the selected playlist from a temporary copy in an external player.
     */
    private class PlayAction extends AbstractAction {

        @Override
        public void actionPerformed( ActionEvent event ) {
            PlaylistButton button = selectPanel.getSelectedButton( );
            // Play does nothing until a playlist button is selected.
            if ( button == null ) {
                return;
            }

            String path = button.getFile( ).getParentFile( ).getAbsolutePath( );
            // Random number from 0 to 9999 in the name, e.g. temp4821 plus the type's extension.
            int random = ( int ) ( Math.random( ) * 10000 );
            String ext = Playlist.getDotExtensionForType( button.getType( ) );
            // The copy goes in the source playlist's own folder, so entries relative to that
            // folder resolve the same way for the copy.
            temp = new File( path + File.separator + "temp" + random + ext );
            // Backup for a copy that neither the timer nor Done removes before the JVM exits.
            temp.deleteOnExit( );

            switch ( button.getType( ) ) {
                case Playlist.TYPE_WPL:
                    try {
                        String contents = PlaylistUtility.getPlaylistContents( button.getFile( ) );
                        // Replaces the text between the first title tags with temp, e.g. a title
                        // of Road Mix becomes temp; if a tag is missing, indexOf gives -1,
                        // substring throws, and the outer catch shows the error.
                        int j = contents.indexOf( "<title>" );

                        int k = contents.indexOf( "</title>" );

                        contents = contents.substring( 0, j ) + "<title>temp" + contents.substring( k, contents.length( ) );

                        PlaylistUtility.writePlaylistContents( temp, contents );

                        //  Start timer for removing Temp regardless of playing
                        cleanUpTempDelay = new Timer( 15 * 1000, new CleanUpTempDelayAction( ) );
                        // Started before the launch, so the copy is deleted after 15 seconds
                        // whether or not the player starts.
                        cleanUpTempDelay.start( );

                        // The temp path is quoted because it may contain spaces.
                        String command = "C:\\Program Files\\Windows Media Player\\wmplayer.exe \"" + temp.getAbsolutePath( ) + "\"";
                        try {
                            // exec returns once the process starts; the player is not waited for.
                            Runtime.getRuntime( ).exec( command );
                        } catch ( IOException e ) {
                            JOptionPane.showMessageDialog( null, "Could not Find Windows Media Player" );
                            LOG.log( Level.SEVERE, "Playing WPL Playlist", e );
                        }
                    } catch ( Exception e ) {
                        JOptionPane.showMessageDialog( Main.syncFrame, "Error in Playing" );
                        LOG.log( Level.SEVERE, "Playing WPL Playlist", e );
                    }
                    break;
                case Playlist.TYPE_M3U:
                    try {
                        FileUtility.copyFile( button.getFile( ), temp );

                        //  Start timer for removing Temp regardless of playing
                        cleanUpTempDelay = new Timer( 15 * 1000, new CleanUpTempDelayAction( ) );
                        // Same 15-second cleanup as the other types; the copy here is a
                        // byte-for-byte file copy with no title change.
                        cleanUpTempDelay.start( );

                        String command = "C:\\Program Files\\Windows Media Player\\wmplayer.exe \"" + temp.getAbsolutePath( ) + "\"";
                        try {
                            Runtime.getRuntime( ).exec( command );
                        } catch ( IOException e ) {
                            JOptionPane.showMessageDialog( null, "Could not Find Windows Media Player" );
                            LOG.log( Level.SEVERE, "Playing M3U Playlist", e );
                        }
                    } catch ( Exception e ) {
                        JOptionPane.showMessageDialog( Main.syncFrame, "Error in Playing: " + e.getMessage( ) );
                        LOG.log( Level.SEVERE, "Playing M3U Playlist", e );
                    }
                    break;
                case Playlist.TYPE_ZPL:
                    try {
                        String contents = PlaylistUtility.getPlaylistContents( button.getFile( ) );
                        int j = contents.indexOf( "<title>" );

                        int k = contents.indexOf( "</title>" );

                        // Same title replacement as the WPL case, with the same failure when a tag
                        // is missing.
                        contents = contents.substring( 0, j ) + "<title>temp" + contents.substring( k, contents.length( ) );

                        PlaylistUtility.writePlaylistContents( temp, contents );

                        //  Start timer for removing Temp regardless of playing
                        cleanUpTempDelay = new Timer( 15 * 1000, new CleanUpTempDelayAction( ) );
                        cleanUpTempDelay.start( );

                        // Launched through cmd start, unlike the other two types, which run the
                        // player executable directly.
                        String command = "cmd /c start \"explorer.exe shell:C:\\Program Files\\WindowsApps\\Microsoft.ZuneMusic_*__8wekyb3d8bbwe!Microsoft.ZuneMusic\" \"" + temp.getAbsolutePath( ) + "\"";
                        try {
                            Runtime.getRuntime( ).exec( command );
                        } catch ( IOException e ) {
                            JOptionPane.showMessageDialog( null, "Could not Find Groove Music Player" );
                            LOG.log( Level.SEVERE, "Playing ZPL Playlist", e );
                        }
                    } catch ( Exception e ) {
                        JOptionPane.showMessageDialog( Main.syncFrame, "Error in Playing" );
                        LOG.log( Level.SEVERE, "Playing ZPL Playlist", e );
                    }
                    break;
                // Other types write no file, though temp already refers to the new name.
                default:
                    break;
            }

        }
    }

    /**
     * Stops the cleanup timer and deletes the temporary playlist copy.
     */
    private class CleanUpTempDelayAction extends AbstractAction {

        // The copy this timer was started for; a later Play makes a new copy with its own timer.
        private final File copy = temp;

        @Override
        public void actionPerformed( ActionEvent event ) {
            // Stopped first so the timer fires only once; it deletes only its own copy.
            ( ( Timer ) event.getSource( ) ).stop( );
            if ( copy.exists( ) ) {
                copy.delete( );
            }
        }
    }
}
