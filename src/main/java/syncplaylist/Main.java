/*
 * Starts SyncPlaylist: builds the SyncFrame on the Swing event thread and keeps it in syncFrame,
 * the owner every dialog and screen of the program uses.
 */
package syncplaylist;

import java.awt.EventQueue;

import javax.swing.JFrame;

import syncplaylist.core.SyncFrame;

public class Main {

    public static SyncFrame syncFrame;

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            syncFrame = new SyncFrame();
            syncFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            syncFrame.setVisible(true);
            syncFrame.setButtonFocus();
        });
    }
}
