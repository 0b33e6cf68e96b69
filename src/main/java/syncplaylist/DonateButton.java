/*
 * Button that opens the SyncPlaylist website in the browser to donate.
 */
package syncplaylist;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import syncplaylist.core.SyncFrame;

public class DonateButton extends JButton {

    public DonateButton() {
        super("Donate");
        // Opens SyncFrame.WEBSITE in the desktop browser; any failure, such as the Desktop API
        // being unsupported or the URI being malformed, is reported in a dialog over the main
        // frame.
        addActionListener(event -> {
            try {
                Desktop.getDesktop().browse(new URI(SyncFrame.WEBSITE));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(Main.syncFrame, "Could not Find Browser");
            }
        });
    }
}
