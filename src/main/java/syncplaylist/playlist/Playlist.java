/*
 * Holds one playlist in memory: its title, full text contents, track list, format code and source
 * file. It can write the contents to disk. The int type code selects both the file extension,
 * through getDotExtensionForType, and the character encoding writeContents uses. writeContents
 * writes the stored string exactly as is, creating missing parent folders first. It logs IO
 * failures and rethrows them as PlaylistException.
 */
package syncplaylist.playlist;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import syncplaylist.SimpleConsoleLogger;
import syncplaylist.error.PlaylistException;

public class Playlist {
    // Logging
    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);  // set to true to write to console

    // File Types
    public static final int TYPE_WPL = 0;
    public static final int TYPE_M3U = 1;
    public static final int TYPE_ZPL = 2;
    public static final int TYPE_M3U8 = 3;
    public static final int[] TYPES = {TYPE_WPL, TYPE_M3U, TYPE_ZPL};
    /**
     * Extension strings without the dot; getDotExtensionForType adds it.
     */
    public static final String WPL = "wpl";
    public static final String M3U = "m3u";
    public static final String M3U8 = "m3u8";
    public static final String ZPL = "zpl";
    public static final String DESCRIPTION_WPL = "WPL - Windows Media Player";
    public static final String DESCRIPTION_M3U = "M3U - MPEG 3 URL";
    public static final String DESCRIPTION_M3U8 = "M3U8 - MPEG 3 URL (UTF-8)";
    public static final String DESCRIPTION_ZPL = "ZPL = Zune (Groove)";

    // Color Types For m3u8
    public static final Color COLOR_M3U8 = new Color(0,128,128);
    // Color Types For m3u
    public static final Color COLOR_M3U = new Color(0,0,128);
    // Color Types For wpl
    public static final Color COLOR_WPL = new Color(0,96,0);
    // Color Types For Zune
    public static final Color COLOR_ZPL = new Color(128, 0, 128);

    private PlaylistTitle title;
    /**
     * The complete file text as it will be written; writeContents never rebuilds it from tracks.
     */
    private String contents;
    private ArrayList<String> tracks;
    /**
     * One of the TYPE_ codes; TYPE_M3U8 switches writeContents to UTF-8.
     */
    private int contentType;
    private File source;

    /**
     * All arguments are stored by reference, including the track list.
     */
    public Playlist(PlaylistTitle t, String s, ArrayList<String> mediaTracks,
            int type, File f) {
        this.title = t;
        this.contents = s;
        this.tracks = mediaTracks;
        this.contentType = type;
        this.source = f;
    }

    /**
     * Unknown codes fall back to the WPL extension, so code 7 yields ".wpl", while TYPE_M3U8
     * yields ".m3u8".
     */
    public static String getDotExtensionForType(int type) 
    {
        switch (type) 
        {
            case TYPE_WPL:
            {
                return "." + WPL;
            }
            case TYPE_M3U:
            {
                return "." + M3U;
            }
            case TYPE_M3U8:
            {
                return "." + M3U8;
            }
            case TYPE_ZPL:
            {
                return "." + ZPL;
            }
            default:
            {
                return "." + WPL;
            }
        }
    }
    
    // Writes The File To The Directory Specified On Disk
    public void writeContents(File selectedFile) throws Exception
    {
       // Make Parent Directories If They Do Not Exist
       int filePos = selectedFile.toString().lastIndexOf(File.separator);
       
       // The parent folder comes from the last separator: E:\Music\Playlists\a.m3u gives
       // E:\Music\Playlists, made with mkdirs if missing. A path without a separator skips this
       // step.
       String outdir = null;
       File outDir;
       if (filePos >= 0 && filePos < selectedFile.toString().length())
       {
          outdir = selectedFile.toString().substring(0, filePos);
       }

       if (outdir != null)
       {
          outDir = new File (outdir);
          if (!outDir.exists())
          {
             outDir.mkdirs();
          }
       }

       // Write out The Copy To Disk
       if (contentType == TYPE_M3U8) 
       {
          // Write Out The File In UTF-8
          try (
              BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(selectedFile),"UTF-8"))) 
          {
              // M3U8 files are encoded explicitly as UTF-8, so non-ASCII track paths survive
              // regardless of the platform charset.
              output.write(contents, 0, contents.length());
          } 
         catch (IOException ex) 
         {
             // The cause is logged at INFO with its stack trace. It is then replaced by a
             // PlaylistException carrying only the path, so callers get the message but not the
             // original exception.
             LOG.log(Level.INFO, "Error Writing Playlist Contents", ex);
             throw new PlaylistException("Unable To Write a Playlist File:\n"
                     + selectedFile.toString());
         }
      } 
      else
      {
          // Write The File Normally
          try (
              BufferedWriter output = new BufferedWriter(new FileWriter(selectedFile))) 
          {
              // Every other type goes through FileWriter, which uses the platform default charset.
              output.write(contents, 0, contents.length());
          } catch (IOException ex) 
          {
             LOG.log(Level.INFO, "Error Writing Playlist Contents", ex);
             throw new PlaylistException("Unable To Write a Playlist File:\n"
                     + selectedFile.toString());
          }
      }
   }

    public PlaylistTitle getTitle() {
        return this.title;
    }

    public String getContents() {
        return this.contents;
    }

    public ArrayList<String> getTracks() {
        return this.tracks;
    }

    public int getContentType() {
        return this.contentType;
    }

    public File getSource() {
        return this.source;
    }

    public void setTitle(PlaylistTitle ti) {
        this.title = ti;
    }

    public void setContents(String c) {
        this.contents = c;
    }

    public void setTracks(ArrayList<String> t) {
        this.tracks = t;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setSource(File source) {
        this.source = source;
    }
}
