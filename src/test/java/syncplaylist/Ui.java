/*
 * Test helper: builds the SyncFrame once as Main does, answers every JOptionPane and file chooser
 * the program shows (remembering their titles and messages), and finds components by text.
 */
package syncplaylist;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import syncplaylist.core.SyncFrame;

public final class Ui {

    /** "title: message" of each dialog shown. */
    public static final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    /** The option text to press; without a match the first option, or Yes/OK, is chosen. */
    public static volatile String answer;
    /** The folder the next file chooser approves. */
    public static volatile File chosen;
    /**
     * Panes and choosers already answered; weak keys let closed dialogs be collected, and the set
     * stops a component that is still showing from being answered twice.
     */
    private static final Set<Object> handled = Collections.newSetFromMap(new WeakHashMap<>());
    /** Panes seen once; a pane is answered from the next look on, as a dialog shown off the event
     *  thread and closed before its modal loop has begun would block its caller for good. */
    private static final Set<Object> seen = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * The first call starts the answering thread before the frame is built, so dialogs raised
     * during construction are answered too; synchronized keeps two callers from building two
     * frames, and the daemon flag keeps the thread from holding the JVM open.
     */
    public static synchronized SyncFrame frame() throws Exception {
        if (Main.syncFrame == null) {
            Thread answerer = new Thread(Ui::answerDialogs);
            answerer.setDaemon(true);
            answerer.start();
            SwingUtilities.invokeAndWait(() -> {
                Main.syncFrame = new SyncFrame();
                Main.syncFrame.setVisible(true);
            });
        }
        return Main.syncFrame;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The showing button with this text, or null. */
    public static AbstractButton button(String text) {
        // Compares trimmed text, so a padded label such as "       Done       " is found as
        // "Done".
        return find(AbstractButton.class, x -> text.equals(x.getText().trim()));
    }

    /**
     * The AssertionError lists the dialogs answered so far; doClick runs through invokeAndWait,
     * which returns only after the click's listeners have run.
     */
    public static void click(String text) throws Exception {
        AbstractButton b = button(text);
        if (b == null) {
            throw new AssertionError("No button " + text + "; dialogs: " + shown);
        }
        onEdt(b::doClick);
    }

    /** The first showing component of the type that matches, or null. */
    public static <T extends Component> T find(Class<T> type, Predicate<T> p) {
        return find(Main.syncFrame, type, p);
    }

    /**
     * Depth-first: a matching parent is returned before its children. Children of a container that
     * is not showing are still visited, but they are not showing either, so they never match.
     */
    public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
        if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Substring match over every recorded "title: message"; the list is locked because iterating a
     * synchronized list needs its own lock.
     */
    public static boolean shown(String text) {
        synchronized (shown) {
            return shown.stream().anyMatch(s -> s.contains(text));
        }
    }

    /**
     * Polls every 100 ms up to 300 times, about 30 seconds, then checks once more before failing.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("Timed out; dialogs: " + shown);
        }
    }

    /**
     * A message that is a component tree is flattened into the texts of its labels and text
     * components, space-separated, recursing into nested containers; any other message, such as a
     * String, becomes its string value.
     */
    private static String text(Object message) {
        if (!(message instanceof Container)) {
            return String.valueOf(message);
        }
        StringBuilder b = new StringBuilder();
        for (Component c : ((Container) message).getComponents()) {
            b.append(c instanceof JLabel ? ((JLabel) c).getText()
                    : c instanceof JTextComponent ? ((JTextComponent) c).getText() : text(c)).append(' ');
        }
        return b.toString();
    }

    /**
     * Runs until interrupted; a runtime failure in one pass is printed and the loop continues, so
     * later dialogs are still answered.
     */
    private static void answerDialogs() {
        while (true) {
            try {
                answerShownDialogs();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void answerShownDialogs() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                JDialog d = (JDialog) w;
                JOptionPane pane = find(d, JOptionPane.class, x -> true);
                JFileChooser chooser = find(d, JFileChooser.class, x -> true);
                // seen.add is false only from the second pass on, and handled.add is true only
                // once, so each pane is recorded and answered exactly once, one pass after it was
                // first found.
                if (pane != null && !seen.add(pane) && handled.add(pane)) {
                    shown.add(d.getTitle() + ": " + text(pane.getMessage()));
                    // Without custom options the pane gets YES_OPTION, which equals OK_OPTION, so
                    // Yes/No and OK dialogs both get their affirmative answer; with options the
                    // first is used unless one's trimmed text equals answer, the last such match
                    // winning.
                    Object value = Integer.valueOf(JOptionPane.YES_OPTION);
                    Object[] options = pane.getOptions();
                    if (options != null) {
                        value = options[0];
                        for (Object o : options) {
                            if (o.toString().trim().equals(answer)) {
                                value = o;
                            }
                        }
                    }
                    Object v = value;
                    // setValue on the Swing thread closes the pane's dialog and hands the value
                    // back to the show call waiting on it.
                    SwingUtilities.invokeLater(() -> pane.setValue(v));
                } else if (chooser != null && handled.add(chooser)) {
                    SwingUtilities.invokeLater(() -> {
                        chooser.setSelectedFile(chosen);
                        chooser.setSelectedFiles(new File[] {chosen});
                        chooser.approveSelection();
                    });
                }
            }
        }
    }
}
