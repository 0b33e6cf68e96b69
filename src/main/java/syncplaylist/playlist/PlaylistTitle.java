/*
 * Pairs a display title with a playlist type code and maps the code to a readable format name
 * using Playlist's descriptions.
 */
package syncplaylist.playlist;

import java.util.logging.Logger;

import syncplaylist.SimpleConsoleLogger;

public class PlaylistTitle
{
   // Logging
   private static final boolean LOG_ON = true;
   private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);  // set to true to write to console
   
   private int type;
   private String title;
   
   public PlaylistTitle(String t, int type)
   {
      this.title = t;
      this.type = type;
   }
   
   public String getTitle() {return this.title;}
   public int getType() {return this.type;}

   public String getDescription() 
   {
      // Codes without a case here, including TYPE_M3U8, reach the default and return Unknown Type.
      switch (this.type) 
      {
         case Playlist.TYPE_WPL: {
            return Playlist.DESCRIPTION_WPL;
         }
         case Playlist.TYPE_M3U: {
            return Playlist.DESCRIPTION_M3U;
         }
         case Playlist.TYPE_ZPL: {
            return Playlist.DESCRIPTION_ZPL;
         }
         default: {
            return "Unknown Type";
         }
      }
   }
}
