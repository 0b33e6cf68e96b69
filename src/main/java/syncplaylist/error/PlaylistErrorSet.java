/*
 * A playlist file that could not be read, with the reason.
 */
package syncplaylist.error;

import java.io.File;

public class PlaylistErrorSet {

    private final File file;
    private final String message;

    public PlaylistErrorSet(File file, String message) {
        this.file = file;
        this.message = message;
    }

    public File getFile() {
        return file;
    }

    public String getMessage() {
        return message;
    }
}
