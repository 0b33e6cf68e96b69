/*
 * Builds the main window panel for the three transfer steps: choose a destination, pick playlists,
 * start the transfer. The constructor loads saved settings into a Properties object, hands them to
 * a PlaylistTransferPanel, creates and wires the buttons, then calls init to lay everything out.
 * Playlists come from addPlaylists or drag and drop; both add the file to selectedPlaylists and
 * append a coloured title line to playlistArea. StartSyncAction saves the settings, then passes
 * the list, destination and USB folder name to the transfer panel. The six step buttons are
 * static, so they always refer to the panel built most recently.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;

import syncplaylist.DonateButton;
import syncplaylist.EnhancedTextArea;
import syncplaylist.FileTextField;
import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.error.PlaylistErrorPanel;
import syncplaylist.error.PlaylistErrorSet;
import syncplaylist.error.PlaylistException;
import syncplaylist.playlist.Playlist;
import syncplaylist.playlist.PlaylistTitle;
import syncplaylist.playlist.PlaylistUtility;

/**
 * Main GUI
 */
public class SyncPlaylistPanel extends JPanel
{
   private static final boolean LOG_ON = true;
   private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
  
   public static final String DEFAULT_USB_FOLDER = "USB Music";
   public static final String MY_MUSIC = "Music";
   public static final String MY_PLAYLIST = "Playlists";
   /**
    * Size applied by setStepFont to the buttons, the USB folder field, the playlist area, the
    * destination field and the step labels.
    */
   public static final float STEP_FONT_SIZE = 12;
   public final ArrayList<File> searchedLocations = new ArrayList<>();

   /**
    * Order matters here: the look and feel is set before any component exists, and the settings
    * are loaded before the transfer panel and USB folder field read them. init runs last, because
    * it lays out components the constructor has already created.
    */
   public SyncPlaylistPanel(final DonateButton donateButton)     
   {
      try 
      { 
         // If the system look and feel can't be set, the exception is swallowed and Swing keeps
         // its default look.
         UIManager.setLookAndFeel ( UIManager.getSystemLookAndFeelClassName( ) ); 
      } 
      catch (ClassNotFoundException | InstantiationException 
              | IllegalAccessException | UnsupportedLookAndFeelException e) {}
      
      // userData is already a non-null empty Properties here, because field initializers run
      // before the constructor body. If loading fails it stays empty and every lookup below
      // returns null.
      loadUserData();
      transferPanel = new PlaylistTransferPanel(this);
      transferPanel.loadUserSettings(userData);
      
      restoreButton = new JButton("Restore Defauls");
      setStepFont(restoreButton);
      restoreButton.addActionListener(e -> restoreAction());
      
      selectPlaylist = new JButton("Add Playlist");
      setStepFont(selectPlaylist);
      clearPlaylists = new JButton("Clear");
      setStepFont(clearPlaylists);
      selectDestination = new JButton("Select Destination");
      setStepFont(selectDestination);
      viewPlaylists = new JButton("View / Play");
      setStepFont(viewPlaylists);
      manageButton = new JButton("Manage");
      setStepFont(manageButton);
      startSync = new JButton("Start Transfer");
      setStepFont(startSync);
      
      usbFolder = new FileTextField(10);
      setStepFont(usbFolder);
      
      // With no saved value, for example on a first run, the field shows DEFAULT_USB_FOLDER, "USB
      // Music".
      String usbUserFolder = userData.getProperty(DESTINATION_FOLDER);
      if (usbUserFolder == null)
      {
         usbFolder.setText(DEFAULT_USB_FOLDER);
      }
      else
      {
         usbFolder.setText(usbUserFolder);
      }
      
      playlistArea = new EnhancedTextArea();
      setStepFont(playlistArea);
      destinationField = new JTextField(30);
      setStepFont(destinationField);
      

      // The choose, view and manage actions get this panel so they can call back into it, such as
      // addPlaylists or setDestinationLocation; StartSyncAction is an inner class and reads the
      // panel's fields directly.
      selectPlaylist.addActionListener(new ChoosePlaylistAction(this));
      selectDestination.addActionListener(new ChooseDestinationAction(this));
      startSync.addActionListener(new StartSyncAction());
      viewPlaylists.addActionListener(new ViewPlaylistsAction(this));
      manageButton.addActionListener(new ManageAction(this));
      clearPlaylists.addActionListener(e -> clearSelectedPlaylists());
      
      init (donateButton);
   }
   
   /**
    * Only lays out and decorates components the constructor has already built, so it must run
    * after they are assigned.
    */
   private void init(DonateButton donateButton)   
   {
      Border usbEmpty = new EmptyBorder(0, 3, 0, 0);
      Border usbBorder = new CompoundBorder(BorderFactory.createLoweredBevelBorder(), usbEmpty);
      // The lowered bevel is the outer border and the 3-pixel empty border the inner one, so typed
      // text starts a little in from the bevel.
      usbFolder.setBorder(usbBorder);
      JPanel usbFolderPanel = new JPanel();
      usbFolderPanel.setLayout(new GridBagLayout());
      usbFolderPanel.add(new JLabel ("in \\ "), new GBC(0, 0));
      usbFolderPanel.add(usbFolder, new GBC(1, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 0));
      usbFolderPanel.add(new JLabel(" Folder"), new GBC(2, 0));
 
      JTextArea overview = new JTextArea(40, 40);
      overview.setWrapStyleWord(true);
      overview.setLineWrap(true);
      overview.setEditable(false);
      // Setting the background to the panel's own colour makes the read-only text area look like a
      // plain label.
      overview.setBackground(getBackground());
      overview.append("SyncPlaylist is designed to correctly transfer working Playlists (and Media) used by common media players to a USB Drive. SyncPlaylist supports M3U, WPL and ZPL Formats\n\n"
              + "Use the default settings to Transfer a Playlist in three easy steps or modify the Transfer Configuration before selecting Start Transfer.\n\n"
              + "SyncPlaylist can also put the tracks of Playlists into Ordered Playlist Folders for use in many automobiles that don't recognize playlists. This option works best with a blank folder in the destination and the Skip Playlist Files option.");
      
      JPanel donatePanel = new JPanel();
      
      // A null donate button leaves donatePanel empty, but the panel still takes its place under
      // the overview text.
      if (donateButton != null)
      {
         donatePanel.add(donateButton);
      }
      
      JPanel overviewPanel = new JPanel();
      overviewPanel.setLayout(new GridBagLayout());
      Border bOverview = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), "SyncPlaylist - Overview");
      overviewPanel.setBorder(bOverview);
      overviewPanel.add(overview, new GBC (0,0).setInsets(2).setWeight(100, 0).setFill(GridBagConstraints.BOTH));
      overviewPanel.add(donatePanel, new GBC (0,1).setInsets(2).setWeight(100, 100).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.CENTER));
           
      playlistArea.setEditable(false);
      JScrollPane playlistScroll = new JScrollPane(playlistArea);
      playlistScroll.setBorder(BorderFactory.createLoweredBevelBorder());
      // Dropping files on the read-only playlist area goes through PlaylistDropTransfer instead of
      // inserting text.
      playlistArea.setTransferHandler(new PlaylistDropTransfer());
      
      // Larger than STEP_FONT_SIZE so the coloured format names stand out; each label uses the
      // same colour as its titles in playlistArea.
      float typeFontSize = 14f;
      
      JLabel m3uLabel = new JLabel ("m3u".toUpperCase());
      m3uLabel.setFont(m3uLabel.getFont().deriveFont(typeFontSize));
      m3uLabel.setForeground(Playlist.COLOR_M3U);
      JLabel dashOneLabel = new JLabel (" - ");
      dashOneLabel.setFont(dashOneLabel.getFont().deriveFont(typeFontSize));
      JLabel wplLabel = new JLabel ("wpl".toUpperCase());
      wplLabel.setFont(wplLabel.getFont().deriveFont(typeFontSize));
      wplLabel.setForeground(Playlist.COLOR_WPL);
      JLabel dashTwoLabel = new JLabel (" - ");
      dashTwoLabel.setFont(dashTwoLabel.getFont().deriveFont(typeFontSize));
      JLabel zplLabel = new JLabel ("zpl".toUpperCase());
      zplLabel.setFont(zplLabel.getFont().deriveFont(typeFontSize));
      zplLabel.setForeground(Playlist.COLOR_ZPL);
      
      JPanel typePanel = new JPanel();
      typePanel.setLayout(new GridBagLayout());
      typePanel.add(m3uLabel, new GBC(0, 0));
      typePanel.add(dashOneLabel, new GBC(1,0));
      typePanel.add(wplLabel, new GBC(2,0));
      typePanel.add(dashTwoLabel, new GBC(3,0));
      typePanel.add(zplLabel, new GBC(4,0));
      
      JPanel selectButtonPanel = new JPanel();
      selectButtonPanel.setLayout(new GridBagLayout());
      selectButtonPanel.add(selectPlaylist, new GBC(0, 0).setInsets(2, 0, 2, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(100, 0));
      selectButtonPanel.add(typePanel, new GBC(0, 1).setInsets(2, 0, 2, 0));
      
      destinationField.setBorder(BorderFactory.createLoweredBevelBorder());
      destinationField.setEditable(false);
      destinationField.setBackground(Color.WHITE);
      
      JLabel stepOneLabel = new JLabel("Step 1 -");
      setStepFont(stepOneLabel);
      JLabel stepTwoLabel = new JLabel("Step 2 -");
      setStepFont(stepTwoLabel);
      JLabel stepThreeLabel = new JLabel("Step 3 -");
      setStepFont(stepThreeLabel);
      

      setLayout(new GridBagLayout());

      add(stepOneLabel, new GBC (0, 1, 1, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      add(selectDestination, new GBC (1, 1, 1, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      // The destination field and usbFolderPanel share extra horizontal space in a 70 to 30 ratio.
      add(destinationField, new GBC (2, 1, 2, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(70, 0).setInsets(10, 5, 10, 2));
      add(restoreButton, new GBC (4, 0, 1,1).setInsets(5,2,3,2));
      add(usbFolderPanel, new GBC (4, 1, 1, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(30, 0).setInsets(10, 0, 10, 10));
      add(viewPlaylists, new GBC (5, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(5, 0, 3, 10));
      add(manageButton, new GBC (5, 1).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(3, 0, 5, 10));
      add(stepTwoLabel, new GBC (0, 2).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      add(selectButtonPanel, new GBC (1, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      // The playlist list has the largest weight in both directions, so it takes most of the extra
      // space when the window is resized.
      add(playlistScroll, new GBC (2, 2, 3, 1).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST).setWeight(100, 100).setInsets(10, 5, 10, 10));
      add(clearPlaylists, new GBC (5, 2).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 0, 10, 10));
      add(stepThreeLabel, new GBC (0, 3).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      add(startSync, new GBC (1, 3).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.EAST).setWeight(0, 0).setInsets(10, 10, 10, 0));
      add(overviewPanel, new GBC (3, 3, 3, 2).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.EAST).setWeight(100, 10).setInsets(10, 10, 10, 10));
      add(transferPanel, new GBC (0, 4, 3, 1).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.WEST).setWeight(0, 0).setInsets(10, 10, 10, 10));

   }
   
   /**
    * deriveFont(float) keeps the component's current font family and style and changes only the
    * size, to 12 points.
    */
   private void setStepFont(JComponent component)
   {
      component.setFont(component.getFont().deriveFont(STEP_FONT_SIZE));
   }
   
   public void setButtonFocus()
   {
      selectDestination.requestFocus();
   }
   
   /**
    * Reads the saved settings from appData\SyncPlaylist\UserData.prop, where appData is
    * SyncFrame.appData. A missing file throws FileNotFoundException, which is an IOException, so
    * it is only logged and the defaults apply.
    */
   private void loadUserData()
   {
      try
      {
         String appData = SyncFrame.appData;
         if (appData != null)
         {
            File data = new File(appData + File.separator + USER_DATA_FOLDER + File.separator + USER_DATA_FILE);
            
            try (FileInputStream fis = new FileInputStream(data))
            {
               userData.load(fis);
            }
         }
         else
         {
            LOG.info("appData is null");
         }
      }
      catch (IOException ex)
      {
         LOG.log(Level.INFO, "Unable To Load User Data", ex);
      }
   }
   
   /**
    * Writes userData to the same file loadUserData reads, replacing any earlier copy. Failures are
    * logged at INFO level and never shown to the user.
    */
   public void saveUserData()
   {
      try
      {
         String appData = SyncFrame.appData;
         if (appData != null)
         {
            File folder = new File(appData + File.separator + USER_DATA_FOLDER);
            if (!folder.exists())
            {
               // mkdir creates only the last folder level and its result is ignored; if the folder
               // can't be made, opening the output stream fails and the IOException is logged.
               folder.mkdir();
            }
         
         
            File data = new File(folder.getAbsoluteFile() + File.separator + USER_DATA_FILE);
            try (FileOutputStream fos = new FileOutputStream(data))
            {
               // The string is written as a comment header line at the top of the properties file.
               userData.store(fos, "UserData");
            }
         }
         else
         {
            LOG.info("appData is null");
         }
      }
      catch (IOException ex)
      {
         LOG.log(Level.INFO, "Unable To Save User Data", ex);
      }
   }
   
   /**
    * Returns the live object, not a copy, so changes made by callers show up in the next
    * saveUserData.
    */
   public Properties getUserData()
   {
      return userData;
   }
   
   /**
    * Order matters: the transfer panel first resets itself to defaults, then copies those defaults
    * into userData, so the file written by saveUserData holds only default values.
    */
   private void restoreAction()
   {
      usbFolder.setText(DEFAULT_USB_FOLDER);
      userData.setProperty(DESTINATION_FOLDER, usbFolder.getText());
      transferPanel.setDefaults();
      transferPanel.setUserSettings(userData);
      saveUserData();
   }
   
   /**
    * A null location stores null and leaves the text shown in the field unchanged.
    */
   public void setDestinationLocation(String location)
   {
      destinationLocation = location;
      if (destinationLocation != null)
      {
         // A separator is added when missing, so on Windows "E:" becomes "E:\" while "E:\" stays
         // as it is.
         if (!destinationLocation.endsWith(File.separator))
         {
            destinationLocation = destinationLocation  + File.separator;
         }
         
         // The leading space keeps the text off the field's bevelled edge.
         destinationField.setText(" " + destinationLocation);
      }
   }
   
   /**
    * The font is reset and the colour chosen before appending, so each title line gets its own
    * colour. If getPlaylistTitle throws, nothing is appended and the exception reaches the caller,
    * which then skips adding the file.
    */
   private void appendTitle(File file) throws PlaylistException
   {
      playlistArea.setFontNormal();
      PlaylistTitle title = PlaylistUtility.getPlaylistTitle(file);
           
      // Colour the title by playlist type
      switch (title.getType())
      {
         // WPL, M3U and ZPL take their colours; any other type is shown in black.
         case Playlist.TYPE_WPL:
            playlistArea.setFontColor(Playlist.COLOR_WPL);
            break;
         case Playlist.TYPE_M3U:
            playlistArea.setFontColor(Playlist.COLOR_M3U);
            break;
         case Playlist.TYPE_ZPL:
            playlistArea.setFontColor(Playlist.COLOR_ZPL);
            break;
         default:
            playlistArea.setFontColor(Color.BLACK);
      }
      // A leading space and a trailing newline give one indented line per playlist.
      playlistArea.append(" " + title.getTitle() + "\n");
   }

   /**
    * Returns true if any file failed to read. Files that read correctly are still added;
    * duplicates are not filtered, so adding the same file twice shows it twice.
    */
   public boolean addPlaylists (File [] files)
   {
      boolean error = false;
      ArrayList<PlaylistErrorSet> errorList = new ArrayList<>();
      // A null array, as from a cancelled chooser, adds nothing, shows no dialog and returns
      // false.
      if (files != null)
      {
         for (File file : files)
         {
            try
            {
               appendTitle(file);
               selectedPlaylists.add(file);
            }
            catch (PlaylistException ex)
            {
               // Failures are collected rather than shown one at a time, so a single warning
               // dialog lists every bad file with its message.
               errorList.add(new PlaylistErrorSet(file, ex.getMessage()));
            }
         }
      }
      
      if (!errorList.isEmpty())
      {
         error = true;
         JOptionPane.showMessageDialog(Main.syncFrame, 
                 new PlaylistErrorPanel(errorList), 
                 "Playlist Read Errors", 
                 JOptionPane.WARNING_MESSAGE);
      }
     
      return error;
      
   }
   
   /**
    * Builds a new list instead of clearing the old one, so any code still holding the old list,
    * such as a transfer already started, keeps its contents.
    */
   public void clearSelectedPlaylists()
   {
      selectedPlaylists = new ArrayList<>();
      try
      {
         int lines = playlistArea.getLineCount();
         int lineStart = playlistArea.getLineStartOffset(0);
         // The range runs from the start of the first line to the end of the last one, which
         // removes all of the area's text.
         int lineEnd = playlistArea.getLineEndOffset(lines - 1);
         playlistArea.replaceRange("", lineStart, lineEnd);
      }
      catch (BadLocationException ex)
      {
         LOG.log(Level.WARNING, "Updating Playlist Area", ex);
      }
   }


   

   /**
    * Accepts only drops of a Java file list; other transfers such as paste or pasted text are
    * refused.
    */
   private class PlaylistDropTransfer extends TransferHandler
   {

      @Override
      public boolean canImport(TransferHandler.TransferSupport support)
      {
         if (!support.isDrop()) 
         {
            return false;
         }   

         DataFlavor[] flavors = support.getDataFlavors();
         for (DataFlavor flavor: flavors)
         {
            // One file-list flavor among those offered is enough to accept the drop.
            if (flavor.isFlavorJavaFileListType())
            {
               return true;
            }
         }

         return false;
      }
      
      @Override
      public boolean importData(TransferHandler.TransferSupport support)
      {
         LOG.info("Attempting Import");
         // importData checks canImport itself, so a call that skipped the normal check still can't
         // import something else.
         if (!canImport(support))
         {
               return false;
         }
         
         try
         {
            Transferable transfer = support.getTransferable();
            if (transfer == null)
            {
               LOG.info("Transfer is NULL");
               return false;
            }
            
            // Every element is checked with instanceof below, so non-File entries in the raw list
            // are skipped.
            List list = (List) transfer.getTransferData(DataFlavor.javaFileListFlavor);
            LOG.log(Level.INFO, "Number of Drop Files = {0}", list.size());
            
            for (Object obj : list)
            {
               if (obj instanceof File)
               {
                  File file = (File) obj;
                  String path = file.getAbsolutePath().toLowerCase();
                  
                  // The match is on the lowercased path, so ".WPL" also counts. For
                  // "c:\music\mix.wpl", length 16, the last ".wpl" is at 12, which equals 16 - 4,
                  // so the file is accepted. A name that only contains ".wpl" earlier in its path
                  // fails the end check.
                  int i = path.lastIndexOf(".wpl");
                  if (i > 0 && i == path.length() - 4)
                  {
                     appendTitle(file);
                     selectedPlaylists.add(file);
                  }
                  
                  // Only .wpl and .m3u files are taken from a drop; any other file in the drop is
                  // skipped without a message.
                  int j = path.lastIndexOf(".m3u");
                  if (j > 0 && j == path.length() - 4)
                  {
                     appendTitle(file);
                     selectedPlaylists.add(file);
                  }
               }
            }
         }
         catch (UnsupportedFlavorException | IOException ex)
         {
            LOG.log(Level.INFO, "Playlist Drop Error", ex);
            return false;
         }
         
         return true;
      }
   }
   
   /**
    * The USB folder name and transfer settings are saved before the transfer begins, so they are
    * kept even if the transfer then fails.
    */
   private class StartSyncAction extends AbstractAction
   {
      @Override
      public void actionPerformed(ActionEvent e)
      {
         userData.setProperty(DESTINATION_FOLDER, usbFolder.getText());
         transferPanel.setUserSettings(userData);
         saveUserData();
         // Passes the same list object this panel keeps; a later clearSelectedPlaylists swaps in a
         // new list and leaves this one unchanged.
         transferPanel.beginTransfer(selectedPlaylists, destinationLocation, usbFolder.getText());
      }
   }
   
   /**
    * Switches all six static step buttons at once; restoreButton is not among them and keeps its
    * state.
    */
   public void setEnableButtons(boolean state)
   {
      selectPlaylist.setEnabled(state);
      selectDestination.setEnabled(state);
      startSync.setEnabled(state);
      viewPlaylists.setEnabled(state);
      manageButton.setEnabled(state);
      clearPlaylists.setEnabled(state);
   }
   
   public String getDestinationLocation()
   {
      return destinationLocation;
   }

   public String getUSBFolder()
   {
      return usbFolder.getText();
   }
   
   /**
    * Null until setDestinationLocation gets a non-null value; afterwards it always ends with
    * File.separator.
    */
   public String destinationLocation = null;
 

   /**
    * Static fields, so every construction of the panel reassigns them and setEnableButtons acts on
    * the latest panel's buttons.
    */
   public static JButton selectPlaylist;
   public static JButton clearPlaylists;
   public static JButton selectDestination;
   public static JButton viewPlaylists;
   public static JButton manageButton;
   public static JButton startSync;
   
   
   /**
    * Kept in step with the lines of playlistArea: a file is added only after its title line has
    * been appended.
    */
   private ArrayList<File> selectedPlaylists = new ArrayList<>();
   private final EnhancedTextArea playlistArea;
   private final JTextField destinationField;
   public PlaylistTransferPanel transferPanel;
   private final FileTextField usbFolder;
   private final JButton restoreButton;
   /**
    * Filled by loadUserData, read by the transfer panel, and written back by saveUserData.
    */
   private Properties userData = new Properties();
   
   /**
    * Together with SyncFrame.appData these two names give the settings path
    * appData\SyncPlaylist\UserData.prop.
    */
   public static final String USER_DATA_FOLDER = "SyncPlaylist";
   public static final String USER_DATA_FILE = "UserData.prop";
   public static final String DESTINATION_FOLDER = "Destination_Folder";
   public static final String DESTINATION_ROOT = "Destination_Root";
   public static final String PLAYLIST_FOLDER = "Playlist_Folder";
}
