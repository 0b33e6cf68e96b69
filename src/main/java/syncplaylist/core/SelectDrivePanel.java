/*
 * Shows the machine's filesystem roots as a group of radio buttons so the user can pick a target
 * drive. A root is kept only if its system type description is longer than five characters and
 * starts with neither "CD" nor "Local". The last kept root whose description starts with
 * "Removable" is preselected. Labels, paths and buttons sit in parallel lists with the same
 * indexes, so getSelectedDrive can map the chosen button back to its root path. When no root
 * qualifies, a message is shown instead and getSelectedDrive returns null.
 */
package syncplaylist.core;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileSystemView;

import syncplaylist.GBC;

/**
 * This Panel shows a group of RadioButtons that are the Available USB Drives.
 */
class SelectDrivePanel extends JPanel {

    public SelectDrivePanel() {
        FileSystemView fsv = FileSystemView.getFileSystemView();
        File[] roots = File.listRoots();
        int i, selected = -1;
        for (i = 0; i < roots.length; i++) {
            // Only add Drives which are not CDRom and not Local; preselect a Removable one
            String drive = roots[i].toString().toUpperCase();
            // The description is null where the system gives none; it then counts as empty.
            String name = Objects.toString(fsv.getSystemTypeDescription(roots[i]), "");
            boolean notCD = false, notLocal = false;

            if (name.length() > 2 && !name.substring(0, 2).equals("CD")) {
                notCD = true;
            }
            // A description of five characters or fewer, including an empty one, leaves notLocal
            // false, so that root is skipped even when notCD is true.
            if (name.length() > 5 && !name.substring(0, 5).equals("Local")) {
                notLocal = true;
            }

            if (fsv.isDrive(roots[i]) && notCD && notLocal) {
                // The label drops everything from the last colon onward, so a root such as "E:\"
                // is shown as "E" after the description.
                int sep = drive.lastIndexOf(":");
                if (sep != -1) {
                    driveNames.add(fsv.getSystemTypeDescription(roots[i]) + ": " + drive.substring(0, sep));
                } else {
                    driveNames.add(fsv.getSystemTypeDescription(roots[i]) + ": " + drive);
                }
                // The path keeps the root's original string, and its index matches the label just
                // added.
                drivePaths.add(roots[i].toString());

                // A later removable root overwrites an earlier one, so the last one wins; a
                // description that is exactly "Removable" is too short to match.
                if (name.length() > 9 && name.substring(0, 9).equals("Removable")) {
                    selected = driveNames.size() - 1;
                }
            }
        }

        int n = driveNames.size();
        if (n > 0) {
            // Uses one row per drive, so the buttons stack in the order the roots were listed.
            setLayout(new GridLayout(n, 1));
            for (int k = 0; k < n; k++) {
                JRadioButton button = new JRadioButton(driveNames.get(k));
                // When selected is -1, no button starts selected and the user has to choose one.
                if (selected == k) {
                    button.setSelected(true);
                }
                buttons.add(button);
                group.add(button);
                add(button);
            }
        } else // Didn't Find any Drives
        {
            setLayout(new GridBagLayout());
            selected = -1;
            JTextArea notFoundMsg = new JTextArea(5, 50);
            notFoundMsg.setWrapStyleWord(true);
            notFoundMsg.setLineWrap(true);
            notFoundMsg.setEditable(false);
            // Matching the panel background makes the read-only text area look like a plain label.
            notFoundMsg.setBackground(getBackground());
            notFoundMsg.append("No USB Drives were found.\n\nCancel and insert a Removable Drive or\nselect Browse to browse the File System");
            add(notFoundMsg, new GBC(0, 0).setInsets(2));
        }
    }

    public String getSelectedDrive() {
        // Because the ButtonGroup lets only one button be selected at a time, the first selected
        // button found is the only one. The loop returns null when nothing is selected or no
        // drives were listed.
        for (int k = 0; k < buttons.size(); k++) {
            if (buttons.get(k).isSelected()) {
                return drivePaths.get(k);
            }
        }
        return null;
    }

    private ArrayList<String> driveNames = new ArrayList<>();
    private ArrayList<String> drivePaths = new ArrayList<>();
    private ButtonGroup group = new ButtonGroup();
    private ArrayList<JRadioButton> buttons = new ArrayList<>();
}
