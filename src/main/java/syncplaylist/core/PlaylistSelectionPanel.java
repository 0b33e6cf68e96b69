/*
 * Builds a Swing panel with one button per readable playlist file found directly in the given
 * folders, grouped under a heading per folder and playlist type. initialize reads each file's
 * title through PlaylistUtility and records a Label holding the index of each group's first
 * button. setButtons then sorts each group in place, and the buttons are laid out two per row
 * below their heading. Files whose title cannot be read are collected and shown in one warning
 * dialog. The public methods read the selection, switch single-selection grouping on or off, and
 * enable or disable the buttons.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

import syncplaylist.CustomLine;
import syncplaylist.GBC;
import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.error.PlaylistErrorPanel;
import syncplaylist.error.PlaylistErrorSet;
import syncplaylist.error.PlaylistException;
import syncplaylist.playlist.Playlist;
import syncplaylist.playlist.PlaylistTitle;
import syncplaylist.playlist.PlaylistUtility;

public class PlaylistSelectionPanel extends JPanel {

    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    public PlaylistSelectionPanel(ArrayList<File> locations, boolean singleSelection) {
        // Set before initialize, which reads it; the fields declared at the end already exist,
        // since field initializers run before the constructor body.
        this.singleSelection = singleSelection;
        initialize(locations);
    }

    private void initialize(ArrayList<File> locations) {
        ArrayList<PlaylistButton> btns = new ArrayList<>();

        // Type is the outer loop, so all groups of one type come before the next type, and one
        // folder can get a heading per type.
        for (int type : Playlist.TYPES) {
            final String ext = Playlist.getDotExtensionForType(type);
            for (File dir : locations) {
                if (!dir.exists()) {
                    continue;
                }
                FileSystemView fsv = FileSystemView.getFileSystemView();
                // With false, hidden files are not filtered out, so they are listed too.
                File[] f = fsv.getFiles(dir, false);
                boolean hasFile = false;
                for (File file : f) {
                    String pl = file.toString().toLowerCase();
                    int k = pl.lastIndexOf(ext);
                    // Accepts the file when the extension starts four or five characters before
                    // the end of the lowercased path, and k > 0 rules out a path that is only the
                    // extension; a path of length 12 passes with the extension found at 8 or 7.
                    if (k > 0 && (k == pl.length() - 4 || k == pl.length() - 5)) {
                        try {
                            PlaylistTitle title = PlaylistUtility.getPlaylistTitle(file);
                            // The heading is created with the first readable file of this folder
                            // and type, and its start is that file's index in btns, marking where
                            // the group starts.
                            if (!hasFile) {
                                labels.add(new Label(dir, btns.size(), title.getDescription()));
                                hasFile = true;
                            }
                            btns.add(new PlaylistButton(file, PlaylistUtility.getFilteredString(title.getTitle()), title.getType()));
                        } catch (PlaylistException e) {
                            // An unreadable file gets no button; if no other file of this folder
                            // and type can be read, the folder gets no heading for this type.
                            errorList.add(new PlaylistErrorSet(file, e.getMessage()));
                        }
                    }
                }
            }
        }

        // Sort the buttons within each labelled group.
        setButtons(btns);

        if (!buttons.isEmpty()) {
            setLayout(new GridBagLayout());

            if (singleSelection) {
                // Group the buttons together, in the group that setGroup empties and refills.
                buttons.forEach((button) -> {
                    group.add(button);
                });
            }
            int row = 0;
            // Example with groups [0,1,2] and [3]: i=0 adds the heading and b0 in column 0 and
            // pairs b1 in column 1; i=2 puts b2 alone because a heading starts at 3; i=3 adds a
            // separator, the heading and b3.
            for (int i = 0; i < buttons.size(); i++) {
                final String label = getLabel(i);
                if (label != null) {
                    // Adds a line if it's not the first label.
                    if (row > 0) {
                        add(new CustomLine(Color.DARK_GRAY, 2), new GBC(0, row, 2, 1).setInsets(2, 0, 2, 0).setFill(GBC.HORIZONTAL).setWeight(100.0, 0));
                        row++;
                    }

                    // Add the label showing the directory
                    add(new JLabel(label), new GBC(0, row, 2, 1).setInsets(2).setAnchor(GBC.WEST).setWeight(100.0, 100.0));
                    row++;

                    // In multiple selection mode add a "Select All" panel for the playlists under this label.
                    if (!singleSelection) {
                        add(new SelectAllPanel(i), new GBC(0, row, 2, 1).setInsets(2));
                        row++;
                    }
                }

                add(buttons.get(i), new GBC(0, row).setInsets(2).setAnchor(GBC.WEST).setWeight(100.0, 100.0));
                // When i+1 equals the size getLabel returns null, so the bound check keeps the
                // paired index in range.
                if (getLabel(i + 1) == null) {
                    i++;
                    if (i < buttons.size()) {
                        add(buttons.get(i), new GBC(1, row).setInsets(2).setAnchor(GBC.WEST).setWeight(100.0, 100.0));
                    }
                }
                row++;
            }
        } else {
            add(new JLabel("No Playlists were found."));
        }

        // If there are errors show a dialog.
        if (!errorList.isEmpty()) {
            // showMessageDialog is modal, so construction does not finish until the warning is
            // dismissed.
            JOptionPane.showMessageDialog(Main.syncFrame, new PlaylistErrorPanel(errorList), "Playlist Read Errors", JOptionPane.WARNING_MESSAGE);
        }
    }

    // Returns the label title if a label starts at this button index.
    private String getLabel(int index) {
        // Linear scan over every heading; null means the index continues the previous group or
        // lies past the last button.
        for (Label label : labels) {
            if (label.start == index) {
                return label.title;
            }
        }
        return null;
    }

    /**
     * Heading for one group: the folder's absolute path, followed by " - " and the description
     * when it is non-empty, plus the index of the group's first button.
     */
    private class Label {

        public String title;
        public int start;

        public Label(File dir, int start, String type) {
            String trail = "";
            if (type.length() != 0) {
                trail = " - " + type;
            }

            this.title = dir.getAbsolutePath() + trail;
            this.start = start;
        }
    }

    // Splits the buttons into their labelled sets and sorts each set.
    private void setButtons(ArrayList<PlaylistButton> btns) {
        ArrayList<ArrayList<PlaylistButton>> buttonSets = new ArrayList<>();
        ArrayList<PlaylistButton> set = new ArrayList<>();
        // Sorts the buttons into their proper sets.
        for (int i = 0; i < btns.size(); i++) {
            boolean nextLabel = false;
            for (Label label : labels) {
                if (label.start == i) {
                    nextLabel = true;
                }
            }
            // Index 0 always starts a group, so i > 0 keeps an empty set from being added first.
            if (i > 0 && nextLabel) {
                buttonSets.add(set);
                set = new ArrayList<>();
            }
            set.add(btns.get(i));
        }
        if (!set.isEmpty()) {
            buttonSets.add(set);
        }

        // Sort the sets.
        buttonSets.forEach((s) -> {
            // Order comes from PlaylistButton's compareTo; sorting inside each set keeps every
            // set's size and position, so the Label starts still mark the group starts in buttons.
            Collections.sort(s);
        });

        // Add the sets in place.
        buttonSets.forEach((s) -> {
            s.forEach((b) -> {
                buttons.add(b);
            });
        });
    }

    /**
     * Select All and Unselect All bar for one group, built only in multiple-selection mode.
     */
    private class SelectAllPanel extends JPanel {

        private final ArrayList<PlaylistButton> btns = new ArrayList<>();

        private final JButton selectAllButton;
        private final JButton unselectAllButton;

        /**
         * index must be a group start; the buttons from it up to the next heading or the end are
         * copied now, so buttons must already be filled.
         */
        public SelectAllPanel(int index) {
            btns.add(buttons.get(index));
            int i = index + 1;
            while (i < buttons.size() && getLabel(i) == null) {
                btns.add(buttons.get(i++));
            }
            selectAllButton = new JButton("Select All");
            selectAllButton.addActionListener(event -> {
                btns.forEach((btn) -> {
                    btn.setSelected(true);
                });
            });

            unselectAllButton = new JButton("Unselect All");
            unselectAllButton.addActionListener(event -> {
                btns.forEach((btn) -> {
                    btn.setSelected(false);
                });
            });

            init();
        }

        private void init() {
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createRaisedSoftBevelBorder());

            add(selectAllButton, new GBC(0, 0).setInsets(2, 15, 2, 15));
            add(unselectAllButton, new GBC(1, 0).setInsets(2, 15, 2, 15));
        }
    }

    /**
     * Selected files in display order; an empty array when none is selected.
     */
    public File[] getSelectedFiles() {
        ArrayList<File> selected = new ArrayList<>();
        for (PlaylistButton button : buttons) {
            if (button.isSelected()) {
                selected.add(button.getFile());
            }
        }
        return selected.toArray(new File[selected.size()]);
    }

    /**
     * First selected button in display order, or null when none is selected.
     */
    public PlaylistButton getSelectedButton() {
        for (PlaylistButton button : buttons) {
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Counts only playlists that were read without error.
     */
    public int getFileCount() {
        return buttons.size();
    }

    public void setGroup(boolean state) {
        // Copy the members first, as removing while enumerating the group skips elements.
        ArrayList<AbstractButton> set = Collections.list(group.getElements());
        for (AbstractButton member : set) {
            group.remove(member);
        }
        // With state true each button joins the group and the first is then selected, so exactly
        // one is chosen; with false all are left unselected and toggle independently.
        for (PlaylistButton button : buttons) {
            if (state) {
                group.add(button);
            }
            button.setSelected(false);
        }
        if (state && !buttons.isEmpty()) {
            buttons.get(0).setSelected(true);
        }
    }

    public void setButtonsEnabled(boolean state) {
        buttons.forEach((button) -> {
            button.setEnabled(state);
        });
    }

    /**
     * Unreadable files with their error messages, shown together at the end of initialize.
     */
    private final ArrayList<PlaylistErrorSet> errorList = new ArrayList<>();
    /**
     * All buttons in display order: groups in the order they were found, each group sorted.
     */
    private final ArrayList<PlaylistButton> buttons = new ArrayList<>();
    /**
     * Filled by initialize for single selection, and emptied and refilled by setGroup.
     */
    private final ButtonGroup group = new ButtonGroup();
    /**
     * Group headings in creation order; their starts rise with each new group.
     */
    private final ArrayList<Label> labels = new ArrayList<>();
    private final boolean singleSelection;
}
