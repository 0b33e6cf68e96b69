/*
 * Progress dialog of a long background task (Scan). The task's thread calls the progress methods;
 * they hand the change to the Swing thread. Cancel sets the cancel flag, which the task polls.
 */
package syncplaylist;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class StatusDialog extends JDialog {

    /**
     * Fixed bar maximum, large enough that the integer steps from getStep stay fine-grained even
     * when a share is split over many items.
     */
    private static final int MAXIMUM = 1000000;

    /**
     * Set on the Swing thread by Cancel and read by the task's thread; volatile makes the change
     * visible to the task without locking.
     */
    public volatile boolean cancel = false;

    private final JProgressBar progressBar = new JProgressBar();
    private final Status status;

    public StatusDialog(Frame owner, String title, String message, Status status, boolean modal) {
        super(owner, title, modal);
        this.status = status;
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> {
            cancel = true;
            close();
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(status, BorderLayout.WEST);
        bottom.add(cancelButton, BorderLayout.EAST);
        panel.add(bottom, BorderLayout.SOUTH);
        add(panel);
        // The close box neither closes the dialog nor sets cancel; the Cancel button does both.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
    }

    /**
     * For a modal dialog setVisible blocks the caller until close() disposes the dialog.
     */
    public void display() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public void setIndeterminate(boolean indeterminate) {
        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(indeterminate));
    }

    /**
     * Until this runs the bar keeps JProgressBar's default maximum of 100; call it before
     * increment so steps from getStep are measured against MAXIMUM.
     */
    public void setMaximum() {
        SwingUtilities.invokeLater(() -> progressBar.setMaximum(MAXIMUM));
    }

    /**
     * The step that advances the bar by share of its length in count increments.
     */
    public int getStep(int count, float share) {
        // Example: count 4 and share 0.5 give 0.5 * 1000000 / 4 = 125000 per step, so four steps
        // fill half the bar. A count of 0 is treated as 1 to avoid dividing by zero; the cast
        // drops the fraction, so steps can fall slightly short of the share.
        return (int) (share * MAXIMUM / Math.max(count, 1));
    }

    public void increment(int step) {
        SwingUtilities.invokeLater(() -> {
            // Reading and writing the value on the Swing thread applies increments queued from the
            // task one after another without lost updates; the elapsed time is refreshed with each
            // step.
            progressBar.setValue(progressBar.getValue() + step);
            status.update();
        });
    }

    public void updateTime() {
        SwingUtilities.invokeLater(status::update);
    }

    public void close() {
        // dispose also runs on the Swing thread; a modal display blocked in setVisible returns
        // once it has run.
        SwingUtilities.invokeLater(this::dispose);
    }
}
