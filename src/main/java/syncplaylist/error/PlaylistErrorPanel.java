/*
 * Lists each unreadable playlist with its message, for the "Playlist Read Errors" warning.
 */
package syncplaylist.error;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PlaylistErrorPanel extends JPanel {

    public PlaylistErrorPanel(List<PlaylistErrorSet> errors) {
        // Y_AXIS stacks the count label above the scrolling list.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new JLabel(errors.size() + " Playlist(s) could not be read:"));
        StringBuilder text = new StringBuilder();
        for (PlaylistErrorSet error : errors) {
            // Each error takes two lines, the path and then its message indented by four spaces,
            // and each ends with a newline.
            text.append(error.getFile().getPath()).append("\n    ").append(error.getMessage()).append("\n");
        }
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        JScrollPane scroll = new JScrollPane(area);
        // A fixed preferred size of 500 by 150 keeps a long list from growing the dialog; the text
        // scrolls instead.
        scroll.setPreferredSize(new Dimension(500, 150));
        add(scroll);
    }
}
