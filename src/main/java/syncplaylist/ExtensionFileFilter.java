/*
 * File chooser filter that shows folders and the files ending in one of its extensions, in any
 * case.
 */
package syncplaylist;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

    private final ArrayList<String> extensions = new ArrayList<>();
    private String description = "";

    /**
     * Normalises each extension to a leading dot and lower case, so "MP3" and ".mp3" both become
     * ".mp3"; duplicates are kept but match the same names.
     */
    public void addExtension(String extension) {
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Folders always pass so the chooser can still navigate; a file passes when its lower-cased
     * name ends with any stored extension, e.g. "Song.M3U8" matches ".m3u8" but not ".m3u". With
     * no extensions added, only folders pass.
     */
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
