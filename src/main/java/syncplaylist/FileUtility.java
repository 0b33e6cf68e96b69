/*
 * Copies and deletes single files for the transfer, play and delete jobs; a failure is thrown as
 * an IOException for the caller to report.
 */
package syncplaylist;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileUtility {

    /**
     * Replaces dest and makes its missing folders. Playlist entries are stored with backslashes,
     * so on a system with another separator they are read as separators too.
     */
    public static void copyFile(File src, File dest) throws IOException {
        Path in = toPath(src);
        Path out = toPath(dest);
        if (out.getParent() != null) {
            Files.createDirectories(out.getParent());
        }
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    public static void deleteFile(File file) throws IOException {
        Files.delete(toPath(file));
    }

    /**
     * Playlist entries use backslashes; on a system with another separator they are read as its
     * separator.
     */
    public static File localFile(File file) {
        return new File(file.getPath().replace('\\', File.separatorChar));
    }

    private static Path toPath(File file) {
        return localFile(file).toPath().normalize();
    }
}
