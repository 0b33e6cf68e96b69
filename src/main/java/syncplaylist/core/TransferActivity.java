/*
 * Runs one playlist transfer on its own thread. It waits for the panel's deleting phase to end,
 * then builds a playlist set for each chosen source file in the format picked in the panel's combo
 * and checks that every source track exists. Only after that check does it write the destination
 * playlist files and copy the tracks. Progress is shared with the panel through target, the total
 * track count of accepted playlists, and current, which rises by one per track copied. The panel's
 * error flag is the one stop signal: the abort listener, the dialogs and every caught exception
 * set it, and both loops test it before each pass.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import syncplaylist.FileUtility;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.error.MissingTrackErrorFrame;
import syncplaylist.playlist.Playlist;
import syncplaylist.playlist.PlaylistSet;
import syncplaylist.playlist.PlaylistUtility;

public class TransferActivity implements Runnable {

    static private final boolean           LOG_ON  = true;
    static private final Logger            LOG     = SimpleConsoleLogger.getLogger( LOG_ON );

    private final PlaylistTransferPanel panel;
    /**
     * Reused for the track list of whichever playlist is being scanned or copied; it is reassigned
     * for each playlist, so it holds only the last one when run ends.
     */
    private ArrayList<String>              tracks;
    /**
     * Same list object the caller passed in, so playlists that run skips are also removed from the
     * caller's list.
     */
    private final ArrayList<File>          playlists;
    private final String                   destination;
    /**
     * Either empty or ending in File.separator (see the constructor), so it can go straight before
     * playlistFolder or a track name when paths are built.
     */
    private final String                   usbFolder;
    /**
     * volatile because run increments it on the transfer thread while getCurrent may be called
     * from other threads.
     */
    private volatile int                   current;
    /**
     * Total tracks across the playlists that passed the scan; it stays 0 until run reaches the
     * scan loop.
     */
    private int                            target;

    /*
     * Constructs a TransferActivity, initializing needed variables from parameters.
     * Parameters are used calculate transfer information, and destination location.
     *
     * Arguments:
     *  ArrayList<File> playlistSources - The loading playlists selected by the User.
     *  String destination - The Destination JFileChooser Field to transfer data.
     *  String usbFolder - The folder to place data inside destination.
     *  PlaylistTransferPanel panel - The master panel for accessing information and updating transfer information.
     */
    public TransferActivity( ArrayList<File> playlistSources, final String destination, String usbFolder, PlaylistTransferPanel panel ) {
        this.panel = panel;
        this.playlists = playlistSources;
        this.destination = destination;

        // A non-empty folder name gets a trailing separator, so Sync becomes Sync plus separator
        // and later joins as Sync, separator, Music, separator, Playlists; an empty name stays
        // empty and adds nothing to the path.
        if ( usbFolder.length() > 0 ) {
            this.usbFolder = usbFolder + File.separator;
        } else {
            this.usbFolder = usbFolder;
        }

        this.current = 0;
    }

    public int getTarget( ) {
        return target;
    }

    public int getCurrent( ) {
        return current;
    }

    /*
     * Method to run when Thread starts.  Activates during Error-Free Scanning and Deleting.
     * Handles copying playlists with some options set on panel, while updating completion progress,
     * showing error messages when reading and writing files, checking deleting errors,
     * and to alert of any missing tracks.
     */
    @Override
    public void run( ) {
        // Registered before the wait below, so the abort button can cancel even while deletion is
        // still running.
        addAbortListener( );

        // Polls with no pause until the panel reports that deleting is over or that an error
        // occurred; an error here makes both loops below skip at once.
        while ( panel.getDeleting( ) && !panel.getError( ) ) {
            // Spin while scanning and deleting
        }

        panel.setCopyState( true );   // starting copying

        panel.getTransferStatus( ).setBackground( Color.YELLOW );
        panel.getTransferStatus( ).setText( panel.tsCopy );

        tracks = new ArrayList();
        target = 0;

        int i = 0;

        // Either playlist-folder option puts tracks into per-playlist folders; the NoWPL variant
        // also stops the playlist file from being written (see noWPL).
        boolean orderedFolders = panel.getCreatePlaylistFolder( ).isSelected( ) || panel.getCreatePlaylistFolderNoWPL( ).isSelected( );
        boolean disableNameConvert = panel.getDisableNameConvert( ).isSelected( );
        boolean noWPL = panel.getCreatePlaylistFolderNoWPL( ).isSelected( );
        // With the location checkbox cleared, playlists go to Playlists at the root instead of
        // Music/Playlists; ViewPlaylistsAction looks in both places.
        boolean altLocation = !panel.playlistLocation.isSelected( );
        String playlistFolder = "Music" + File.separator + "Playlists" + File.separator;
        if ( altLocation ) {
            playlistFolder = "Playlists" + File.separator;
        }

        // Format type taken from the combo's selected item. With no selection (index -1) it stays
        // M3U, which falls to the switch's default M3U builder; WPL, ZPL and M3U8 pick the other
        // builders.
        int type = Playlist.TYPE_M3U;

        int writeAsIndex = panel.writeAsCombo.getSelectedIndex( );
        if ( writeAsIndex >= 0 ) {
            type = panel.writeAsCombo.getItemAt( writeAsIndex ).getType( );
        }

        ArrayList< PlaylistSet > playlistSets = new ArrayList<>( );

        // Scan phase: every set is built and its tracks checked before anything is copied, so a
        // missing track can skip or cancel a playlist before any of it is written.
        for ( i = 0; i < playlists.size( ) && !panel.getError( ); i++ ) {
            try {
                PlaylistSet thisSet;
                switch ( type ) {
                    case Playlist.TYPE_WPL:
                        thisSet = PlaylistUtility.makeToUSBPlaylistSet( playlists.get( i ), orderedFolders, noWPL, disableNameConvert, altLocation );
                        break;
                    case Playlist.TYPE_ZPL:
                        thisSet = PlaylistUtility.makeToUSBPlaylistSetZPL( playlists.get( i ), orderedFolders, noWPL, disableNameConvert, altLocation );
                        break;
                    case Playlist.TYPE_M3U8:
                        thisSet = PlaylistUtility.makeToUSBPlaylistSetM3U8( playlists.get( i ), orderedFolders, noWPL, disableNameConvert, altLocation );
                        break;
                    default:
                        thisSet = PlaylistUtility.makeToUSBPlaylistSetM3U( playlists.get( i ), orderedFolders, noWPL, disableNameConvert, altLocation );
                }

                Playlist thisPlaylist = thisSet.getComputerPlaylist( );
                boolean noTrack = false;
                ArrayList< String > missingTracks = new ArrayList( );
                String pl = playlists.get( i ).toString( );
                String title = PlaylistUtility.getPlaylistTitle( playlists.get( i ) ).getTitle( );
                tracks = thisPlaylist.getTracks( );
                for ( int t = 0; t < tracks.size( ); t++ ) {
                    // Relative entries are resolved against the playlist's folder, as in the copy
                    // below, e.g. C:\Lists\a.wpl gives C:\Lists\.
                    String music = pl.substring( 0, pl.lastIndexOf( File.separator ) + 1 );
                    String testTrack = tracks.get( t );
                    // A colon marks a drive-letter path and a leading double backslash marks a
                    // network path; both are absolute, so no prefix is added.
                    if ( testTrack.contains( ":" ) ) {
                        music = "";
                    }
                    if ( testTrack.startsWith( "\\\\" ) ) {
                        music = "";
                    }
                    File test = FileUtility.localFile( PlaylistUtility.getFilteredTrackFile( music + tracks.get( t ) ) );
                    // Every missing track is collected, not just the first, so the log frame can
                    // list them all.
                    if ( !test.exists( ) ) {
                        noTrack = true;
                        missingTracks.add( test.toString( ) );
                    }
                }
                if ( noTrack ) {
                    // Ask how to handle missing track ( s ).
                    String[] options = {
                            "Skip This Playlist",
                            "Cancel and View Log",
                            "Cancel Transfer"
                    };

                    int choice = JOptionPane.showOptionDialog(
                            null,
                            "Some Tracks could not be found for Playlist: "
                                    + title + "\n\nThey may have been previously deleted.\n\n",
                            "Playlist Missing Track Error",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null,
                            options,
                            0 );

                    switch ( choice ) {
                        case 0:
                            // Start to next playlist not including current.
                            playlists.remove( i );
                            i--;
                            break;
                        case 1:
                            // Open Missing Track Error Log and Cancel Transfer.
                            MissingTrackErrorFrame frame = new MissingTrackErrorFrame( missingTracks );
                            frame.setVisible( true );
                            // The error flag ends both loops; abortTransfer also sets the CANCELED
                            // label and clears the copy state.
                            panel.setError( true );
                            this.abortTransfer( );
                            break;
                        default:
                            // Cancel Transfer
                            panel.setError( true );
                            this.abortTransfer( );
                            break;
                    }
                } else {
                    playlistSets.add( thisSet );
                    // Only accepted playlists add to target, so when every copy runs, current ends
                    // equal to target.
                    target += tracks.size( );  // Increment for numbber of tracks in this playlist
                }

            } catch ( Exception e ) {
                String err = e.toString( );
                // Keeps only the text after the last colon of the exception string, e.g.
                // java.io.IOException: bad header gives " bad header".
                err = err.substring( err.lastIndexOf( ":" ) + 1, err.length( ) );

                String[] options = {
                        "Skip This Playlist",
                        "Cancel Transfer"
                };

                int choice = JOptionPane.showOptionDialog(
                        panel.getParent( ),
                        "Could not read the following Playlist file:\n"
                                + playlists.get( i ).toString( )
                                + "\nit may be corrupt.  The following Error occured: \n\n"
                                + err,
                        "Playlist Read Error",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        0 );

                // Option 0 skips the playlist as in the missing-track case; closing the dialog
                // returns -1, which lands in the cancel branch.
                if ( choice == 0 ) {
                    // Start to next playlist not including current.
                    playlists.remove( i );
                    i--;
                } else {
                    // Cancel Transfer
                    panel.setError( true );
                    this.abortTransfer( );
                }

            }

        }

        // Copy the Playlist and the associated tracks in a path.
        for ( int j = 0; j < playlistSets.size( ) && !panel.getError( ); j++ ) {
            // Copy phase: it covers only sets that passed the scan and stops at the next check
            // once the error flag is set.
            PlaylistSet thisSet = playlistSets.get( j );

            panel.getTransferStatus( ).setText( "Copying: " + thisSet.getComputerPlaylist( ).getTitle( ).getTitle( ) );

            // Create new Playlist file on destination.
            try {
                // With the no-WPL option only tracks are copied and no playlist file is written.
                if ( !noWPL ) {
                    String playlistFileName = thisSet.getUSBFileNameFromComputer( );
                    // Path is destination, separator, usbFolder (empty or ending in a separator),
                    // the playlist folder, then the ASCII-converted file name, e.g. E:\ + Sync\ +
                    // Music\Playlists\ + Mix.wpl.
                    File usbPlaylistFile = new File( destination + File.separator + usbFolder + playlistFolder + PlaylistUtility.convertToASCII( playlistFileName ) );
                    thisSet.getUSBPlaylist( ).writeContents( usbPlaylistFile );
                }
            } catch ( Exception e ) {
                // The flag also keeps the track loop below from copying anything, because that
                // loop checks it before each track.
                panel.setError( true );

                String err = e.toString( );
                err = err.substring( err.lastIndexOf( ":" ) + 1, err.length( ) );

                JOptionPane.showMessageDialog( panel.getParent( ), "Could not transfer the Playlist file\nThe following Error occured: \n\n" + err, "File Transfer Error", JOptionPane.WARNING_MESSAGE );

                panel.getTransferStatus( ).setText( panel.tsIdle );
                panel.getTransferStatus( ).setBackground( Color.GREEN );

                this.abortTransfer( );

            }

            // Copy files from Computer based on Playlist Entries, CreatePlaylistFolder, and DisableNameConvert
            try {
                tracks = thisSet.getComputerPlaylist( ).getTracks( );
                for ( int n = 0; n < tracks.size( ) && !panel.getError( ); n++ ) {
                    // Incremented before the copy, so current counts tracks started, including
                    // those left alone as already synced.
                    current++;

                    // Relative track entries are resolved against the playlist's folder
                    String music = thisSet.getComputerPlaylist( ).getSource( ).getParentFile( ).getAbsolutePath( ) + File.separator;
                    String testTrack = tracks.get( n );
                    if ( testTrack.contains( ":" ) ) {
                        music = "";
                    }
                    if ( testTrack.startsWith( "\\\\" ) ) {
                        music = "";
                    }

                    File srcFile = PlaylistUtility.getFilteredTrackFile( music + tracks.get( n ) );
                    File destFile;

                    if ( noWPL ) {
                        // Destination names come from the USB playlist at the same index n, so
                        // both playlists of a set must list tracks in the same order; without a
                        // playlist file, tracks sit under usbFolder rather than the playlist
                        // folder.
                        destFile = PlaylistUtility.getFilteredTrackFile( destination + File.separator + usbFolder + File.separator + thisSet.getUSBPlaylist( ).getTracks( ).get( n ) );
                    } else {
                        destFile = PlaylistUtility.getFilteredTrackFile( destination + File.separator + usbFolder + playlistFolder + thisSet.getUSBPlaylist( ).getTracks( ).get( n ) );
                    }
                    // Copies when the destination file is absent or the skip-synced option is off;
                    // an existing file with the option on is left as it is.
                    if ( !destFile.exists( ) || !panel.getSkipSyncedFiles( ).isSelected( ) ) {
                        FileUtility.copyFile( srcFile, destFile );
                    }

                }
            } catch ( Exception e ) {
                panel.setError( true );

                String err = e.toString( );
                err = err.substring( err.lastIndexOf( ":" ) + 1, err.length( ) );

                JOptionPane.showMessageDialog( panel.getParent( ), "Could not copy a track - Operation Canceled\nThe following Error occured: \n\n" + err, "Track Copy Error", JOptionPane.WARNING_MESSAGE );

                this.abortTransfer( );
            }
        }
        // The flag is still clear only if nothing failed or was cancelled; otherwise the label
        // keeps CANCELED or IDLE from the error path.
        if ( !panel.getError( ) ) {
            panel.getTransferStatus( ).setText( "     Done" );
            JOptionPane.showMessageDialog( panel.getParent( ), "Transfer Completed", "Sync Playlist", JOptionPane.INFORMATION_MESSAGE );
            panel.getTransferStatus( ).setText( panel.tsIdle );
            panel.getTransferStatus( ).setBackground( Color.GREEN );
        }

        // Removed before signalling done, so a later click on the abort button no longer reaches
        // this finished activity.
        removeAbortListener( );

        panel.setTransferActivityDone( true );

        panel.setCopyState( false );   // no longer copying

    }
    /*
     * Abort on User Intervention.
     * If the user hits the abort button, will cancel transfer.
     */
    public void abortTransfer( ) {
        // Can run from the listener on the event thread or from run's error paths; removing the
        // listener first makes later clicks do nothing.
        this.removeAbortListener( );

        // Does not stop run directly: run sees the flag at its next loop check, skips the success
        // block and finishes.
        panel.setError( true );

        panel.getTransferStatus( ).setText( panel.tsAbort );
        panel.getTransferStatus( ).setBackground( Color.GREEN );

        panel.setCopyState( false );   // no longer copying
    }

    /*
     * Add action listener for ActionEvent to abort transferring.
     * When the user hits the button, if caught, this abort handler will assume control.
     */
    private void addAbortListener( ) {
        panel.getAbortButton( ).addActionListener( abortListener );
    }

    /*
     * Remove action listener for ActionEvent for abort transfer.
     * If this abort listener is registered on the abort button, it is removed.
     */
    private void removeAbortListener( ) {
        // Removes only this instance's listener and only while it is still registered, so repeated
        // calls from abortTransfer and the end of run do nothing more.
        for ( ActionListener listener : panel.getAbortButton( ).getActionListeners( ) ) {
            if ( listener == abortListener ) {
                panel.getAbortButton( ).removeActionListener( abortListener );
            }
        }
    }

    /*
     * Class implementing ActionListener.
     * Using methods on the TransferActivity class, it can catch and cancel the transfer.
     */
    private class TransferingAbortListener implements ActionListener {

        @Override
        public void actionPerformed( ActionEvent event ) {
            panel.setError( true );
            abortTransfer( );
        }

    }
    /**
     * Created when the object is constructed, so it exists before run registers it; the single
     * instance lets removeAbortListener find it by identity.
     */
    private final TransferingAbortListener abortListener = new TransferingAbortListener( );
}
