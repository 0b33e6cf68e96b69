/*
 * Holds the sync options, stores them in a Properties object, and runs a transfer with an optional
 * clean step first. beginTransfer can collect every file under the destination folder and pass the
 * list to a DeleteActivity on its own thread. It then starts a TransferActivity on a second
 * thread. A Swing Timer polls each activity every 500 ms and writes its progress to the label and
 * progress bar. The timers read the shared error, deleting and done flags, and each timer stops
 * once its done flag or error is set.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;

import syncplaylist.GBC;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.playlist.Playlist;

public class PlaylistTransferPanel extends JPanel {
	
	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
	
	public static final String USER_PLAYLIST_LOCATION  = "user_playlist_location";
	public static final String USER_SKIP               = "user_skip";
	public static final String USER_WRITE_AS           = "user_write_as";
	public static final String USER_ORDERED            = "user_ordered";
	public static final String USER_ORDERED_NO_WPL     = "user_ordered_no_wpl";
	
	/**
	 * parseBool compares against these exactly, so a stored "true" or "TRUE" reads as false.
	 */
	public static final String TRUE     = "True";
	public static final String FALSE    = "False";
			
	private final SyncPlaylistPanel parent;
	
	public PlaylistTransferPanel(SyncPlaylistPanel parent) {
		
		this.parent = parent;
		
		// Field initializers run before this body, so the combo box and checkboxes already exist
		// here, while progressBar and fileCount are only created further down.
		writeAsCombo.setSelectedIndex(0);
		
		Border titledBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLUE), "Transfer Configuration");
		this.setBorder(titledBorder);
		
		GridBagLayout gbl = new GridBagLayout();
		this.setLayout(gbl);
		
		playlistLocation.setSelected(true);
		skipSyncedFiles.setSelected(true);
						
		skipSyncedFiles.setEnabled(true);
		// Ticking clean greys out the skip option and unticking enables it again. setSelected does
		// not fire ActionEvents, so code that changes cleanBeforeSync must update the enabled
		// state itself, as setDefaults and setCopyState do.
		cleanBeforeSync.addActionListener(e -> skipSyncedFiles.setEnabled(!cleanBeforeSync.isSelected()));

		cleanBeforeSync.setSelected(false);
		
		// The two ordered-folder options clear each other when the user ticks one, but both may be
		// left unticked.
		createPlaylistFolder.addActionListener(e -> {
			if(createPlaylistFolder.isSelected())
				createPlaylistFolderNoWPL.setSelected(false);
		});
		createPlaylistFolderNoWPL.addActionListener(e -> {
			if(createPlaylistFolderNoWPL.isSelected())
				createPlaylistFolder.setSelected(false);
		});
		
		transferState.setEditable(false);
		transferState.setText(tsIdle);
		transferState.setBackground(Color.GREEN);
		Border blackBorder = BorderFactory.createLineBorder(Color.BLACK);
		transferState.setBorder(blackBorder);
				
		// progressBar is final and must be assigned before the add calls below use it.
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(true);
				
		fileCount = new JLabel("Not Transferring");
		
		JPanel writeAsPanel = new JPanel();
		writeAsPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		writeAsPanel.setLayout(new GridBagLayout());
		writeAsPanel.add(new JLabel("Write Playlist As:"), new GBC(0,0).setInsets(2, 2, 2, 10));
		writeAsPanel.add(writeAsCombo, new GBC(1,0).setInsets(2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		
		// The grid has ten rows and four columns. STATUS sits in column 0 with the state field
		// spanning columns 1 to 3, and the file count spans columns 0 to 1 beside Cancel in column
		// 2.
		this.add( writeAsPanel, 	new GBC(0,0,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 1, 10));
		this.add( playlistLocation, new GBC(0,1,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 1, 10));
		this.add( skipSyncedFiles,  new GBC(0,2,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 1, 10));
		this.add( cleanBeforeSync,	new GBC(0,3,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 5, 10));
		this.add( createPlaylistFolder, new GBC(0,4,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 5, 10));
		this.add( createPlaylistFolderNoWPL, new GBC(0,5,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 5, 10));
		this.add( disableNameConvert, new GBC(0,6,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1, 10, 5, 10));
		this.add( new JLabel("STATUS:"), 			new GBC(0,7,1,1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(1, 10, 1, 1));
		this.add( transferState,	new GBC(1,7,3,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 100).setInsets(1, 1, 1, 10));
		this.add( progressBar, 		new GBC(0,8,4,1).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).setWeight(100, 100).setInsets(1,10,1,10));
		this.add( fileCount,  		new GBC(0,9,2,1).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 100).setInsets(1,10,1,10));
		this.add( abortButton, 		new GBC(2,9,1,1).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(0, 0).setInsets(1,10,1,10));
							
	}

	/**
	 * disableNameConvert is left as it is; the last line matches skip's enabled state to the now
	 * unticked clean box.
	 */
	public void setDefaults() {
		
		playlistLocation.setSelected(true);
		skipSyncedFiles.setSelected(true);
		cleanBeforeSync.setSelected(false);
		writeAsCombo.setSelectedIndex(0);
		createPlaylistFolder.setSelected(false);
		createPlaylistFolderNoWPL.setSelected(false);
		skipSyncedFiles.setEnabled(!cleanBeforeSync.isSelected());
	}

	/**
	 * Defaults are applied first so that a key missing from userData keeps its default rather than
	 * the previous value. Clean and name conversion are never stored.
	 */
	public void loadUserSettings(Properties userData) {
		
		String userPlaylistLocation  = userData.getProperty(USER_PLAYLIST_LOCATION);
		String userSkip              = userData.getProperty(USER_SKIP);
		String writeAs               = userData.getProperty(USER_WRITE_AS);
		String userOrdered           = userData.getProperty(USER_ORDERED);
		String userOrderedNoWPL      = userData.getProperty(USER_ORDERED_NO_WPL);
				
		setDefaults();
		
		// only setting values that were found
		if (userPlaylistLocation != null) 
			playlistLocation.setSelected(parseBool(userPlaylistLocation));
		
		if(userSkip != null) 
			skipSyncedFiles.setSelected(parseBool(userSkip));
		
		if(writeAs != null)
			writeAsCombo.setSelectedIndex(parseInt(writeAs));
		
		if(userOrdered != null)
			createPlaylistFolder.setSelected(parseBool(userOrdered));
		
		if(userOrderedNoWPL != null)
			createPlaylistFolderNoWPL.setSelected(parseBool(userOrderedNoWPL));
						
	}
	
	/**
	 * The stored USER_WRITE_AS is the combo index, not the number inside the WriteAsItem.
	 */
	public void setUserSettings(Properties userData) {
		
		userData.setProperty(USER_PLAYLIST_LOCATION, getBool(playlistLocation.isSelected()));
		userData.setProperty(USER_SKIP, getBool(skipSyncedFiles.isSelected()));
		int index = writeAsCombo.getSelectedIndex();
		// With no selection the combo index is -1, which is saved as 0.
		if(index < 0)index = 0;
		userData.setProperty(USER_WRITE_AS, getInt(index));
		userData.setProperty(USER_ORDERED, getBool(createPlaylistFolder.isSelected()));
		userData.setProperty(USER_ORDERED_NO_WPL, getBool(createPlaylistFolderNoWPL.isSelected()));
	}
	
	private boolean parseBool(String in) {
		
		boolean out = false;
		if(in.equals(TRUE)) 
			out = true;
		return out;
	}

	private String getBool(boolean in) {
		
		String out = FALSE;
		if(in) 
			out = TRUE;
		return out;
	}
	
	/**
	 * Callers only pass non-null text; a NumberFormatException is swallowed and gives 0.
	 */
	private int parseInt(String in) {
		
		int out = 0;
		try {
			out = Integer.parseInt(in);
		}
		catch (NumberFormatException ignore) {
			
		}
		return out;
	}
	
	private String getInt(int in) {
		
		return String.valueOf(in);
	}

	/**
	 * Returns at once when no destination is chosen. Otherwise it may start the delete thread and
	 * then starts the copy thread straight after, so both can run at the same time.
	 */
	public void beginTransfer(ArrayList<File> paths, String destination, String usbFolder) {
		
		if(destination == null) {
			JOptionPane.showMessageDialog(parent, "First Select a Destination");
			return;
		}

		
		error = false;
		// The two parts are joined by plain string concatenation, so any separator must already be
		// in destination or usbFolder.
		File ovd = new File(destination + usbFolder);
		// A new list is made on each call so files from an earlier run are not deleted again.
		filesToDelete = new ArrayList<File>();
		boolean enableDelete = false;
		
		// cleaning is only permitted inside the default folder
		if(usbFolder.equals(SyncPlaylistPanel.DEFAULT_USB_FOLDER)) {
			enableDelete = true;
		}
		else if(cleanBeforeSync.isSelected()) {
			JOptionPane.showMessageDialog(parent, "Cleaning is only allowed for\nDefault USB Music Folder", "Clean Before Transferring", JOptionPane.INFORMATION_MESSAGE);
		}
		
		if(ovd.exists() && cleanBeforeSync.isSelected() && enableDelete) {
			
			LOG.info("Activate Deleting Files");
			deleting = true;
			// The list is filled before the bar's maximum is set from its size. The delete timer
			// never changes that maximum afterwards.
			getFilesToDelete(ovd);
			progressBar.setMaximum(filesToDelete.size());
			deletingFiles = new DeleteActivity(filesToDelete, this);
			deleteActivityDone = false;
			new Thread(deletingFiles).start();
			deleteActivityMonitor = new Timer(500, new DeleteActivityAction());
			deleteActivityMonitor.start();	
		}
		else {
			deleting = false;
		}
		
		// error was reset above, so this is false only if error was set to true since then, which
		// setError can do from another thread.
		if(error == false) {

			transferingFiles = new TransferActivity(paths, destination, usbFolder, this);
			// Cleared before the thread starts, so a quick activity's true is not overwritten.
			transferActivityDone = false;
			new Thread(transferingFiles).start();
			
			transferActivityMonitor = new Timer(500, new TransferActivityAction()); 
			transferActivityMonitor.start();
		}
		
	}
	
	/**
	 * Walks depth first and adds each directory after its contents. For a folder A holding a.mp3,
	 * the list gets a.mp3 and then A, so a folder comes after its files. Passing true to getFiles
	 * hides hidden files, so they are not collected.
	 */
	public void getFilesToDelete(File f) {
		
		FileSystemView fsv = FileSystemView.getFileSystemView();
		File[] files = fsv.getFiles(f, true);
		for(File file : files) {
			//track all directories for deleting
			if(file.isDirectory()) {
				getFilesToDelete(file);
			}
			filesToDelete.add(file);
		}

	}

	/**
	 * Passing false restores the idle display, unticks clean and re-enables skip, because
	 * setSelected does not fire the clean box's listener.
	 */
	public void setCopyState(boolean active) {
		
		if(active) {
			parent.setEnableButtons(false);
		}
		else {
			fileCount.setText("Not Transferring");
			progressBar.setValue(0);
			parent.setEnableButtons(true);
			cleanBeforeSync.setSelected(false);
			skipSyncedFiles.setEnabled(true);
		}
	}
		
	/**
	 * Runs on the event dispatch thread at each timer tick and reads current and target from the
	 * delete activity.
	 */
	private class DeleteActivityAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			
			final int current = deletingFiles.getCurrent();
			final int target = deletingFiles.getTarget();
			if(!error && !deleteActivityDone) {
				fileCount.setText("Deleting File " + current + " of " + target);
				progressBar.setValue(current);
			}
			// On the tick where done or error is first seen, the label is not updated before the
			// timer stops.
			if(deleteActivityDone || error) deleteActivityMonitor.stop();
		}
		
	}

	//only reports progress once deleting is done
	private class TransferActivityAction implements ActionListener {

		/**
		 * The maximum is reset on every tick because the target comes from the activity and may
		 * change.
		 */
		public void actionPerformed(ActionEvent e) {
			final int current = transferingFiles.getCurrent();
			final int target = transferingFiles.getTarget();
			
			// While deleting is true this returns before the stop check, so the timer keeps
			// ticking until deleting is cleared.
			if(deleting)
				return;
							
			if(!error && !transferActivityDone) {
				fileCount.setText("Copying Track " + current + " of " + target);
				progressBar.setMaximum(target);		
				progressBar.setValue(current);
			}
			if(transferActivityDone || error) transferActivityMonitor.stop();
		}		
	}

	public JButton getAbortButton() {
		return abortButton;
	}

	public boolean getError() {
		return error;
	}

	public void setError(boolean state) {
		this.error = state;
	}

	public boolean getDeleting() {
		return deleting;
	}

	public void setDeleting(boolean state) {
		this.deleting = state;
	}

	public JTextField getTransferStatus() {
		return transferState;
	}

	public JCheckBox getCreatePlaylistFolder() {
		return createPlaylistFolder;
	}
	
	public JCheckBox getCreatePlaylistFolderNoWPL() {
		return createPlaylistFolderNoWPL;
	}
	
	public JCheckBox getDisableNameConvert() {
		return disableNameConvert;
	}
	
	public JCheckBox getSkipSyncedFiles() {
		return skipSyncedFiles;
	}

	public Timer getTransferActivityMonitor() {
		return transferActivityMonitor;
	}

	/**
	 * Together with beginTransfer, which resets the done flags, these setters are the only code
	 * shown that changes them; the timers stop once a flag is true.
	 */
	public void setTransferActivityDone(boolean state) {
		this.transferActivityDone = state;
	}

	public void setDeleteActivityDone(boolean state) {
		this.deleteActivityDone = state;
	}


	//DATA VARIABLES
	public JTextField transferState = new JTextField(25);
	/**
	 * volatile so a write from another thread is seen by the timer callbacks on the event dispatch
	 * thread.
	 */
	public volatile boolean deleting = false;
	public JLabel fileCount;
	public volatile boolean error = false;

	//GUI Options for Transfering
	public JCheckBox playlistLocation =     new JCheckBox("Save Playlist Folder inside Music Folder");
	public JCheckBox skipSyncedFiles  =     new JCheckBox("Skip Tracks that have already been Transferred to Destination");
	public JCheckBox cleanBeforeSync  = new JCheckBox("Clean Destination Folder before Transferring");
	
	
	/**
	 * The combo order is M3U, M3U8, WPL, ZPL, so combo index and type code differ. Index 0 holds
	 * M3U, and it is the index that gets saved.
	 */
	private static WriteAsItem[] WRITE_AS_ITEMS = {
			new WriteAsItem(Playlist.TYPE_M3U),
			new WriteAsItem(Playlist.TYPE_M3U8),
			new WriteAsItem(Playlist.TYPE_WPL),
			new WriteAsItem(Playlist.TYPE_ZPL)
	};
	
	public JComboBox<WriteAsItem> writeAsCombo = new JComboBox<>(WRITE_AS_ITEMS);
	public JCheckBox createPlaylistFolder    = new JCheckBox("Create Ordered Playlist Folders and Include Playlist Files");
	public JCheckBox createPlaylistFolderNoWPL    = new JCheckBox("Create Ordered Playlist Folders and Skip Playlist Files");
	public JCheckBox disableNameConvert  = new JCheckBox("Disable Name Conversion (May not work in Playback Device)");

	public JButton abortButton = new JButton("Cancel");
		
	private Timer deleteActivityMonitor;
	public Timer transferActivityMonitor;
	/**
	 * Assigned once in the constructor.
	 */
	private final JProgressBar progressBar;
		
	private DeleteActivity deletingFiles;
	private TransferActivity transferingFiles;
	
	public boolean deleteActivityDone;
	public boolean transferActivityDone;
	
	/**
	 * Filled by getFilesToDelete and then handed to DeleteActivity.
	 */
	private ArrayList<File> filesToDelete;

	//possible states
	public final String tsIdle = "        IDLE";
	/**
	 * These status texts are padded with leading spaces.
	 */
	public final String tsCopy = "    COPYING";
	public final String tsAbort = "   CANCELED";
	public final String tsDelete = " DELETING";
	
	
	/**
	 * A "Write As" combo item: the format type code of TransferActivity, shown by its name.
	 */
	public static class WriteAsItem {
		private static final String[] NAMES = {Playlist.DESCRIPTION_WPL, Playlist.DESCRIPTION_M3U,
				Playlist.DESCRIPTION_ZPL, Playlist.DESCRIPTION_M3U8};
		private final int type;

		public WriteAsItem(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		@Override
		public String toString() {
			return NAMES[type];
		}
	}
}
