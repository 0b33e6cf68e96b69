/*
 * The Updates dialog's panel: the program's name and version, and whether to open the website.
 */
package syncplaylist;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VersionUpdatePanel extends JPanel {

    public VersionUpdatePanel(String title, String version, String website) {
        super(new GridBagLayout());
        add(new JLabel(title + " " + version), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
        add(new JLabel("Open " + website + " to check for updates?"), new GBC(0, 1).setAnchor(GBC.WEST).setInsets(2));
    }
}
