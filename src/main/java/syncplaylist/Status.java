/*
 * Elapsed-time label of a StatusDialog, counting from when it was made.
 */
package syncplaylist;

import javax.swing.JLabel;

public class Status extends JLabel {

    private final long start = System.currentTimeMillis();

    public Status() {
        super("Elapsed Time: 0:00");
    }

    void update() {
        long seconds = (System.currentTimeMillis() - start) / 1000;
        setText(String.format("Elapsed Time: %d:%02d", seconds / 60, seconds % 60));
    }
}
