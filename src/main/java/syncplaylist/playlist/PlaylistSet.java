/*
 * Pairs a computer-side playlist with its USB-side counterpart. It derives each one's file name as
 * it would appear on the other side by swapping in the other side's format extension.
 */
package syncplaylist.playlist;

public class PlaylistSet
{
   private final Playlist computer;
   private final Playlist usb;
   
   // Holds The Playlist Contents of the 2 Related Computer Playlist
   // and USB Playlist
   public PlaylistSet(Playlist computer, Playlist usb)
   {
      this.computer = computer;
      this.usb = usb;
   }
   
   public Playlist getComputerPlaylist() {return computer;}
   public Playlist getUSBPlaylist() {return usb;}
   
   // Returns A File Name That A Playlist Would Have On The USB Drive
   public String getUSBFileNameFromComputer()
   {
      // For example, a computer source named Road Trip.wpl with a USB type of TYPE_M3U gives Road
      // Trip.m3u.
      return getAdjustedFileName(computer.getSource().getName(), usb.getContentType());
   }

   // Returns A File Name That A Playlist Would Have On The Computer   
   public String getComputerFileNameFromUSB()
   {
      return getAdjustedFileName(usb.getSource().getName(), computer.getContentType());
   }
   
   // Return A File Name With The Correct Extension Replaced By The New Type
   private String getAdjustedFileName(String fullName, int contentType)
   {
      // A name with no dot, or whose only dot is the first character (such as .m3u), gets the base
      // Unknow, so .m3u mapped to WPL yields Unknow.wpl.
      int dotIndex = fullName.lastIndexOf(".");
      StringBuilder name = new StringBuilder();
      
      if (dotIndex > 0)
         name.append(fullName.substring(0, dotIndex));
      else
         name.append("Unknow");
      
      name.append(Playlist.getDotExtensionForType(contentType));
      return name.toString();
   }
   
}
