/*
 * The small window of Help - Donate: a donation message and the donate button.
 */
package syncplaylist;

import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;


public class DonateFrame extends JFrame {

    /**
     * The button is passed in rather than made here, so the caller decides which DonateButton
     * appears; the three rows stack in one GridBag column with 5-pixel insets on every side.
     */
    public DonateFrame(DonateButton button) {
        super("Donate");
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel("If you find this software useful, please consider donating."), new GBC(0, 0).setInsets(5));
        panel.add(new JLabel("Donations help support Website Costs and Updates."), new GBC(0, 1).setInsets(5));
        panel.add(button, new GBC(0, 2).setInsets(5));
        add(panel);
        pack();
        // Runs after pack so the centring uses the final size; while Main.syncFrame is still null
        // the window is centred on the screen instead.
        setLocationRelativeTo(Main.syncFrame);
    }
}
