/*
 * The About dialog's panel: the given read-only text on the panel's background.
 */
package syncplaylist;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutPanel extends JPanel {

    public AboutPanel(JTextArea message) {
        super(new BorderLayout());
        message.setEditable(false);
        message.setBackground(getBackground());
        add(message, BorderLayout.CENTER);
    }
}
