/*
 * A radio button standing for one playlist file, colored by its type code and ordered by its
 * visible title.
 */
package syncplaylist.core;

import java.awt.Color;
import java.io.File;

import javax.swing.JRadioButton;

import syncplaylist.playlist.Playlist;

public class PlaylistButton extends JRadioButton implements Comparable<PlaylistButton> {
    private final File file;
    private final int type;
    
    public PlaylistButton(File file, String title, int type) {
        super(title);
        this.file = file;
        this.type = type;
        
        // WPL, M3U and ZPL take the matching playlist color; any other type is drawn black.
        switch (type) {
            case Playlist.TYPE_WPL:
                setForeground(Playlist.COLOR_WPL);
                break;
            case Playlist.TYPE_M3U:
                setForeground(Playlist.COLOR_M3U);
                break;
            case Playlist.TYPE_ZPL:
                setForeground(Playlist.COLOR_ZPL);
                break;
            default:
                setForeground(Color.BLACK);
                break;
        }
        
        // The tooltip shows the file name, while the button itself shows the title.
        setToolTipText(file.getName());
        
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    /**
     * Case-sensitive String ordering, so "Zebra" sorts before "apple" because upper-case letters
     * come first.
     */
    @Override
    public int compareTo(PlaylistButton button) {
        return getText().compareTo(button.getText());
    } 
}
