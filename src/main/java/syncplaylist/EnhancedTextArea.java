/*
 * Styled text pane for the main window's playlist list. Each appended line keeps the colour set
 * before it; the line methods follow JTextArea's, so a list can be cleared by its line offsets.
 */
package syncplaylist;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class EnhancedTextArea extends JTextPane {

    private SimpleAttributeSet attributes = new SimpleAttributeSet();

    public void setFontNormal() {
        attributes = new SimpleAttributeSet();
    }

    public void setFontColor(Color color) {
        StyleConstants.setForeground(attributes, color);
    }

    public void append(String text) {
        try {
            getStyledDocument().insertString(getDocument().getLength(), text, attributes);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getLineCount() {
        return getDocument().getDefaultRootElement().getElementCount();
    }

    public int getLineStartOffset(int line) throws BadLocationException {
        return getLine(line).getStartOffset();
    }

    public int getLineEndOffset(int line) throws BadLocationException {
        int end = getLine(line).getEndOffset();
        // The last line's end includes the document's implied final newline.
        return line == getLineCount() - 1 ? end - 1 : end;
    }

    public void replaceRange(String text, int start, int end) {
        try {
            getDocument().remove(start, end - start);
            getStyledDocument().insertString(start, text, attributes);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Element getLine(int line) throws BadLocationException {
        if (line < 0 || line >= getLineCount()) {
            throw new BadLocationException("No such line", line);
        }
        return getDocument().getDefaultRootElement().getElement(line);
    }
}
