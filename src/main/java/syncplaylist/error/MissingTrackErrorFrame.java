/*
 * Shows a window listing the tracks that could not be found and lets the user save that list to a
 * log file. The constructor loads a window icon, sizes and places the frame, and fills a read-only
 * text area from the list. It then wires a Close button and a Save button. Save runs
 * saveMissingTracks, which asks for a target through a save dialog and hands it to writeFile, then
 * disposes the frame whether or not a file was chosen. The text area is filled once, but writeFile
 * reads the same list again at save time.
 */
package syncplaylist.error;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import syncplaylist.ExtensionFileFilter;
import syncplaylist.core.SyncFrame;

public class MissingTrackErrorFrame extends JFrame
{
   private Image logoImage;
   public static final String TITLE = "SyncPlaylist - Missing Track Error Log";
   public static final int DEFAULT_WIDTH = 900;
   public static final int DEFAULT_HEIGHT = 450;
   
   /**
    * Held by reference, not copied, so the saved log reflects the list's contents at the moment
    * Save is pressed.
    */
   private ArrayList<String>missingTracks;

   
   public MissingTrackErrorFrame(ArrayList<String>mt)
   {
      // Initialize The File List
      missingTracks = mt;
      
      URL url = SyncFrame.class.getResource("images/SyncIcon.png");
      try {
         // On a read failure the stack trace is printed and logoImage stays null.
         logoImage = ImageIO.read(url);

      } catch (IOException e) {
      e.printStackTrace();
      }

      // Setup The Image Used For Icon On Window Bar
      setIconImage(logoImage);

      // Set the Dimensions of the Window & Center Frame
      double frameWidth = DEFAULT_WIDTH;
      double frameHeight = DEFAULT_HEIGHT;
 	   Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centering plus a small offset: on a 1920x1080 screen x = (1920-900)/2 + 20 = 530 and y =
      // (1080-450)/2 + 30 = 345, slightly down and right of exact center.
      double xLocation = (screenSize.getWidth() - frameWidth) / 2;
 	   double yLocation = (screenSize.getHeight() - frameHeight) / 2;
 	   xLocation += 20;
 	   yLocation += 30;
      // Adjust The Window To Smaller Than Default Size If The Resolution Is Low
      if ((xLocation < 0) || (yLocation < 0))
      {
         xLocation = 0;
         yLocation = 0;
         frameWidth = screenSize.getWidth();
         frameHeight = screenSize.getHeight();         
      }

      setTitle(TITLE);
      setSize ((int)frameWidth, (int)frameHeight);
      setLocation((int)xLocation, (int)yLocation);
      
      JPanel missingTrackPanel = new JPanel();
      // 20 rows by 70 columns fixes the preferred size; longer lists scroll inside the pane.
      JTextArea textArea = new JTextArea(20,70);
      textArea.setEditable(false);
      textArea.append("The Following Tracks Could Not Be Found: \n");
      for (int i=0; i<missingTracks.size(); i++)
      {
         // The header ends in a newline and each entry starts with one, so a blank line separates
         // the header from the first track and each later track is on its own line.
         textArea.append("\n" + missingTracks.get(i));
      }
      JScrollPane pane = new JScrollPane(textArea);
      missingTrackPanel.add(pane);
      
      // Add Save And Close Button
      JPanel buttonPanel = new JPanel();
      
      // Add Close Button First 
      JButton closeButton = new JButton("Close");
      closeButton.addActionListener (new ActionListener ()
      {
         public void actionPerformed(ActionEvent event)
         {
            closeFrame();
         }
      });
      buttonPanel.add(closeButton);
 
     // Add Save Button
      JButton saveButton = new JButton("Save");
      saveButton.addActionListener (new ActionListener ()
      {
         public void actionPerformed(ActionEvent event)
         {
            saveMissingTracks();
         }
      });
      buttonPanel.add(saveButton);
      
      // The frame's content pane uses BorderLayout, so the list takes the center and the buttons
      // sit along the bottom edge.
      add(missingTrackPanel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH); 
   }
    
   
   // Closes This Error Log Frame
   public void closeFrame()
   {
      this.dispose();
   }
   
   // Saves The Missing Tacks To A Log File
   public void saveMissingTracks()
   {
      // A new chooser is built on each save, so it starts in the platform default directory rather
      // than the last one used.
      JFileChooser jfc = new JFileChooser();
      
      ExtensionFileFilter filter = new ExtensionFileFilter();
      filter.addExtension("log");
      filter.setDescription("Log File");
      
      jfc.setFileFilter(filter);
      // With the accept-all filter removed, the dialog offers only the log filter.
      jfc.setAcceptAllFileFilterUsed(false);
      jfc.setMultiSelectionEnabled(false);
      
      File userDir = jfc.getCurrentDirectory();
      // Pre-fills SyncPlaylistError.log in the chooser's starting directory, joined with a
      // backslash.
      File logFile = new File(userDir.toString() + "\\SyncPlaylistError.log");
      jfc.setSelectedFile(logFile);
      int result = jfc.showSaveDialog(this);
      
      // Upon Receipt Of a Valid File, Process It
      if (result == JFileChooser.APPROVE_OPTION)
      {
         writeFile(jfc.getSelectedFile());
      }
   
      // The frame closes after the dialog whether the user saved or cancelled.
      this.dispose();
   }

   // Actually Writes The File Out To The Disk
   public void writeFile(File selectedFile)
   {
      // Build String Using String Builder
      StringBuilder contents = new StringBuilder();

      // The file header differs from the on-screen header; tracks follow the same
      // blank-line-then-one-per-line pattern.
      contents.append("/* The Following Tracks Could Not Be Read */\n");
      for (int i=0; i<missingTracks.size(); i++)
      {
         contents.append("\n");
         contents.append(missingTracks.get(i));
      }

      String con = contents.toString();
      
      // Make Parent Directories If They Do Not Exist
      int filePos = selectedFile.toString().lastIndexOf(File.separator);
      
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

      // Now Attempt To Write The File
      try (BufferedWriter output = new BufferedWriter(new FileWriter(selectedFile)))
      {
          // Leaving the try block closes the writer, which flushes the buffer; FileWriter encodes
          // with the platform default charset.
          output.write(con, 0, con.length());
      } 
      catch (IOException ex) 
      {
         // A failure is only shown to the user; the method returns normally and saveMissingTracks
         // still disposes the frame.
         JOptionPane.showMessageDialog(this, "Unable To Write a Log File:\n" + selectedFile.toString());
      }         
   }
   
}
