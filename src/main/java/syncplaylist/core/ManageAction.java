/*
 * Switches the main window to a destination-management screen offering four options: remove a
 * playlist, sync a playlist back, transfer the program, or leave. actionPerformed refuses to open
 * without a selected destination, then hides the main sync panel and adds the management panel to
 * the frame. Every option button first calls exit to restore the main panel. Apart from Exit, it
 * then forwards its event to the matching sub-action, so the management screen is gone before that
 * action's own interface appears.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.syncback.SyncBackAction;

public class ManageAction extends AbstractAction {
    private final JButton removeButton, syncBackButton, copySyncPlaylistButton, exitButton; 
    private final JPanel managePanel, fullManagePanel;   
    private final SyncBackAction syncBackAction;
    private final RemovePlaylistsAction removePlaylistsAction;
    private final CopySyncPlaylistAction copySyncPlaylistAction;
    private final SyncPlaylistPanel panel;
    
    public ManageAction(SyncPlaylistPanel panel) {
        this.panel = panel;
        
        // The three sub-actions are created once here and reused on every click, each sharing the
        // same main panel.
        removePlaylistsAction = new RemovePlaylistsAction(panel);
        removeButton = new JButton("Remove Playlist");
        removeButton.addActionListener((ActionEvent event) -> { 
            exit();
            removePlaylistsAction.actionPerformed(event);
        });
        JLabel removeLabel = new JLabel("Remove a Playlist from the Destination");
        
        
        syncBackAction = new SyncBackAction(panel);
        syncBackButton = new JButton("Sync Back");
        syncBackButton.addActionListener((ActionEvent event) -> { 
            exit();
            syncBackAction.actionPerformed(event);
        });
        JLabel syncBackLabel = new JLabel("Sync a Playlist from the Destinatioin back to this computers Music folder");
        
        
        copySyncPlaylistAction = new CopySyncPlaylistAction(panel);
        
        copySyncPlaylistButton = new JButton("Transfer SyncPlaylist");
        copySyncPlaylistButton.addActionListener((ActionEvent event) -> {
            exit();
            copySyncPlaylistAction.actionPerformed(event);
        });
        JLabel copySyncPlaylistLabel = new JLabel("Transfer SyncPlaylist Application to the Destination");
        
        
        
        exitButton = new JButton("Exit");
        JLabel exitLabel = new JLabel("Exit Destination Management");
        exitButton.addActionListener((ActionEvent event) -> { exit(); });
        
        managePanel = new JPanel();
        managePanel.setLayout(new GridBagLayout());
        managePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GREEN), "Destination Management"));
        // Each option takes one row: the button in column 0 with horizontal fill so the buttons
        // line up, and its description label in column 1.
        managePanel.add(removeButton,           new GBC(0, 0).setInsets(2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        managePanel.add(removeLabel,            new GBC(1, 0).setInsets(2).setAnchor(GBC.WEST));
        managePanel.add(syncBackButton,         new GBC(0, 1).setInsets(2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        managePanel.add(syncBackLabel,          new GBC(1, 1).setInsets(2).setAnchor(GBC.WEST));
        managePanel.add(copySyncPlaylistButton, new GBC(0, 2).setInsets(2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        managePanel.add(copySyncPlaylistLabel,  new GBC(1, 2).setInsets(2).setAnchor(GBC.WEST));
        managePanel.add(exitButton,             new GBC(0, 3).setInsets(2).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
        managePanel.add(exitLabel,              new GBC(1, 3).setInsets(2).setAnchor(GBC.WEST));
        
        // The grid panel is nested in a plain JPanel, whose default FlowLayout keeps it at its
        // preferred size instead of stretching it across the frame.
        fullManagePanel = new JPanel();
        fullManagePanel.add(managePanel);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With no destination there is nothing to manage, so the frame is left unchanged.
        if (panel.getDestinationLocation() == null) {
            JOptionPane.showMessageDialog(panel, "Select A Destination To Manage");
            return;
        }
        
        Main.syncFrame.syncPlaylistPanel.setVisible(false);
        Main.syncFrame.add(fullManagePanel);
    }

    /**
     * Reverses actionPerformed by removing the management panel and showing the main panel again.
     * If the management panel is not in the frame, remove does nothing and only the main panel is
     * re-shown.
     */
    private void exit() {
        Main.syncFrame.remove(fullManagePanel);
        Main.syncFrame.syncPlaylistPanel.setVisible(true);
    }
}
