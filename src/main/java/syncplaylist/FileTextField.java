/*
 * Text field for the destination sub-folder name on the main window.
 */
package syncplaylist;

import javax.swing.JTextField;

public class FileTextField extends JTextField {

    public FileTextField(int columns) {
        super(columns);
    }
}
