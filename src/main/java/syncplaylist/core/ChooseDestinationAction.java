/*
 * Lets the user pick the sync destination, either a drive from a SelectDrivePanel or a folder from
 * a directory chooser. The path is handed to the panel with setDestinationLocation, and a browsed
 * folder is also remembered in the panel's user data under "Destination_Root" for the next browse.
 */
package syncplaylist.core;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import syncplaylist.Main;

public class ChooseDestinationAction extends AbstractAction {

    public ChooseDestinationAction(SyncPlaylistPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        SelectDrivePanel driveChoicePanel = new SelectDrivePanel();
        String [] choices = {"Ok", "Browse", "Cancel"};
        int choice = JOptionPane.showOptionDialog(panel, driveChoicePanel, "Select Destination", 
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
                null, choices, JOptionPane.YES_OPTION);
        // "Ok" is option index 0, which equals YES_OPTION, and "Browse" is index 1, which equals
        // NO_OPTION. Cancel (2) or closing the dialog (-1) changes nothing.
        if(choice == JOptionPane.YES_OPTION) {
            panel.setDestinationLocation(driveChoicePanel.getSelectedDrive());
        } 
        else if(choice == JOptionPane.NO_OPTION) {
            JFileChooser chooser = new JFileChooser();
            // The chooser opens at the last browsed destination only if that path still exists as
            // a directory; otherwise it keeps its default start folder.
            String destinationRoot = panel.getUserData().getProperty(SyncPlaylistPanel.DESTINATION_ROOT);
            if(destinationRoot != null) {
                File root = new File(destinationRoot);
                if(root.exists() && root.isDirectory()) {
                    chooser.setCurrentDirectory(root);
                }
            }
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = chooser.showDialog(Main.syncFrame, "Select");
            if(result == JFileChooser.APPROVE_OPTION) {
                File selection = chooser.getSelectedFile();
                if(selection == null) {
                    return;
                }
                if(!selection.isDirectory()) {
                    return;
                }
                // If the user picked the device folder itself, the kind named by getUSBFolder, the
                // destination steps up to its parent so it holds that folder rather than being it.
                if(selection.getName().equals(panel.getUSBFolder())) {
                    selection = selection.getParentFile();
                }
                String destination = selection.getAbsolutePath();
                panel.setDestinationLocation(destination);
                if(destination != null) {
                    panel.getUserData().setProperty(SyncPlaylistPanel.DESTINATION_ROOT, destination);
                }
            }
        }
    }
    
    private final SyncPlaylistPanel panel;
}
