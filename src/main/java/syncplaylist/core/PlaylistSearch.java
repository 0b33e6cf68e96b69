/*
 * Finds folders that directly hold .wpl playlist files by walking each local-disk root, and
 * converts folder lists to and from one delimited string. run makes two recursive passes through
 * searchDirectory. The first pass only counts directories, so that the second pass, which collects
 * the parent folder of each .wpl file, can advance the StatusDialog by an even step per directory.
 * Both passes stop early once the dialog's cancel flag is set. The results replace the contents of
 * locations and are compared with foundLocations to report how many are new.
 */
package syncplaylist.core;

import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import syncplaylist.Main;
import syncplaylist.SimpleConsoleLogger;
import syncplaylist.StatusDialog;

public class PlaylistSearch implements Runnable {

    private static final boolean LOG_ON = false;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);

    /**
     * The ** glob lets the pattern match a full multi-element path ending in .wpl, not just a bare
     * file name.
     */
    private static final PathMatcher WPL_MATCHER = FileSystems.getDefault().getPathMatcher("glob:**.wpl");
    private static final String LOCAL_DISK = "Local Disk";
    /**
     * Checked only against folders directly under a root, so C:\Windows is skipped but a deeper
     * folder with the same name is still searched.
     */
    private static final String[] EXCLUDED_DIRECTORIES = { "Windows", "Program Files (x86)", "Program Files", "PerfLogs" };
    /**
     * Separates folder paths in the string built by setPlaylistFolders; it is a regex
     * metacharacter, so getPreviousLocations quotes it before splitting.
     */
    public static final String FOLDER_DELIMITER = "?";

    /**
     * Cleared and refilled by run with the folders holding .wpl files, in the order they were
     * first found.
     */
    public volatile ArrayList<File> locations;

    /**
     * Folders known before this search; only read here, to count which results are not new.
     */
    private final ArrayList<File> foundLocations;
    private final StatusDialog dialog;
    private final File[] roots;

    /**
     * Directories visited in the current pass; after the counting pass it is the total used to
     * size the second pass's step.
     */
    private int count;
    /**
     * Visible, non-excluded folders directly under the local roots, summed by getComputerRoots;
     * sizes the step of the counting pass.
     */
    private int rootCount;
    private int step;

    public PlaylistSearch(StatusDialog dialog, ArrayList<File> locations, ArrayList<File> foundLocations, File[] roots) {
        this.dialog = dialog;
        this.foundLocations = foundLocations;
        this.locations = locations;
        this.roots = roots;
    }

    @Override
    public void run() {
        dialog.setIndeterminate(false);
        // Must be reset before getComputerRoots adds to it, or a repeated run would count the same
        // folders again.
        rootCount = 0;
        locations.clear();

        ArrayList<Path> parents = new ArrayList<>();

        Path[] rts = getComputerRoots();

        dialog.setMaximum();
        step = dialog.getStep(rootCount, 0.5f);
        count = 0;
        for (Path root : rts) {
            if (dialog.cancel) {
                break;
            }
            // Root passed with isFirst false, so the root itself is not checked against the
            // excluded names but its direct children are.
            searchDirectory(root.toFile(), parents, true, true, false);
        }

        // The first pass only counts the directories so that the second pass
        // can show accurate percentages.
        step = dialog.getStep(count, 0.5f);
        count = 0;
        for (Path root : rts) {
            if (dialog.cancel) {
                break;
            }
            searchDirectory(root.toFile(), parents, false, true, false);
        }

        parents.forEach((path) -> {
            locations.add(path.toFile());
        });

        int found = 0;
        for (File file : locations) {
            // File.equals compares pathnames, so a folder counts as previously found only when its
            // path matches a stored entry.
            if (foundLocations.contains(file)) {
                found++;
            }
        }
        final int existing = found;
        final int foundNew = locations.size() - found;

        dialog.close();
        // The dialog is closed first; the summary is queued on the Swing event thread and run
        // returns without waiting for it.
        SwingUtilities.invokeLater(() -> {
            JOptionPane.showMessageDialog(Main.syncFrame, "Search Results:"
                    + "\n" + existing + " Previouly Found Location(s)"
                    + "\n" + foundNew + " Newly Found Location(s)", "Playlist Search Results", JOptionPane.INFORMATION_MESSAGE);
        });
    }

    /**
     * isFirst marks a direct child of a root: such a folder is tested against the excluded names
     * and, in the counting pass, advances the dialog once. isFirst is then set to isRoot before
     * recursing, so only a root hands true to its children. Each readable directory adds one to
     * count. The collecting pass also advances the dialog by step and records .wpl parents, while
     * the counting pass only refreshes the time display.
     */
    private void searchDirectory(File dir, ArrayList<Path> parents, boolean countOnly, boolean isRoot, boolean isFirst) {
        if (dialog.cancel) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }

        if (isFirst) {
            if (isExcludedFolder(dir)) {
                return;
            }
            if (countOnly) {
                dialog.increment(step);
            }
        }
        isFirst = isRoot;

        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read; such a directory is then left
        // out of count as well.
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isDirectory() && !f.isHidden()) {
                searchDirectory(f, parents, countOnly, false, isFirst);
            } else if (!countOnly
                    && f.isFile()
                    && !f.isHidden()) {
                Path path = f.toPath();
                if (WPL_MATCHER.matches(path)) {
                    Path parent = path.getParent();
                    // Several .wpl files in one folder add that folder only once.
                    if (!parents.contains(parent)) {
                        parents.add(parent);
                    }
                }
            }
        }
        count++;

        if (!countOnly) {
            dialog.increment(step);
        } else {
            dialog.updateTime();
        }
    }

    /**
     * Keeps only roots whose system type description is Local Disk, and adds each kept root's
     * visible, non-excluded subfolders to rootCount; a root holding Users, Windows and Games adds
     * 2.
     */
    private Path[] getComputerRoots() {
        ArrayList<Path> paths = new ArrayList<>();
        FileSystemView fsv = FileSystemView.getFileSystemView();
        for (File root : roots) {
            String description = fsv.getSystemTypeDescription(root);
            if (LOCAL_DISK.equalsIgnoreCase(description)) {
                paths.add(root.toPath());

                File[] files = root.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f != null
                                && f.isDirectory()
                                && !f.isHidden()
                                && !isExcludedFolder(f)) {
                            rootCount++;
                        }
                    }
                }
            }
        }
        return paths.toArray(new Path[paths.size()]);
    }

    private boolean isExcludedFolder(File dir) {
        for (String excluded : EXCLUDED_DIRECTORIES) {
            // Path.endsWith with a String matches whole name elements, so MyWindows does not match
            // Windows.
            if (dir.toPath().endsWith(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null gives an empty list. Example: C:\A?C:\B?C:\A with only C:\A holding a .wpl file yields
     * [C:\A], kept once and in order.
     */
    public static ArrayList<File> getPreviousLocations(String playlistFolders) {
        ArrayList<File> result = new ArrayList<>();
        if (playlistFolders == null) {
            return result;
        }

        final String[] paths = playlistFolders.split(Pattern.quote(FOLDER_DELIMITER));

        for (String path : paths) {
            File dir = new File(path);
            if (isPlaylistFolder(dir)) {
                result.add(dir);
            }
        }

        return removeRedundantFolders(result);
    }

    /**
     * Validates the folders and joins the valid ones with the folder delimiter.
     */
    public static String setPlaylistFolders(ArrayList<File> playlistFolders) {
        // Example: [C:\A, C:\B, C:\A] where C:\B holds no .wpl file gives C:\A alone; skipped
        // folders leave no empty slot between delimiters.
        ArrayList<File> source = removeRedundantFolders(playlistFolders);

        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (File dir : source) {
            if (isPlaylistFolder(dir)) {
                if (!first) {
                    builder.append(FOLDER_DELIMITER);
                }
                first = false;
                builder.append(dir.toString());
            }
        }
        return builder.toString();
    }

    /**
     * Looks only at direct children, not subfolders; true on the first visible regular file
     * matching the .wpl pattern.
     */
    private static boolean isPlaylistFolder(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file != null
                    && file.isFile()
                    && !file.isHidden()
                    && WPL_MATCHER.matches(file.toPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the first occurrence of each File by equals and preserves order; the contains scan
     * makes it quadratic in the list size.
     */
    private static ArrayList<File> removeRedundantFolders(ArrayList<File> source) {
        ArrayList<File> result = new ArrayList<>();
        for (File file : source) {
            if (!result.contains(file)) {
                result.add(file);
            }
        }
        return result;
    }
}
