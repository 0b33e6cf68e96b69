/*
 * Runs on a worker thread to copy the program's executable and every subdirectory of a source
 * folder into a destination folder, reporting through the shared action's status label and
 * progress flags. run first deletes any existing destination, then scans the source, counts files
 * to size the progress target, recreates the destination and copies. The volatile current and
 * target counters are read through the getters by whatever polls progress. They are reset before
 * the delete phase and again before the copy phase, so a poller sees two separate climbs from zero
 * to target.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

import syncplaylist.SimpleConsoleLogger;
import syncplaylist.error.DestinationException;

public class CopySyncPlaylistActivity implements Runnable {
    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    
    /**
     * Compared case-insensitively with the top-level file names in the source. It is the only
     * top-level file copied, and without it the copy stops with an error.
     */
    private static final String PROGRAM_NAME = "SyncPlaylist.exe";
    
    private final CopySyncPlaylistAction action;
    /**
     * Progress counted in files: target is the expected total and current the number handled so
     * far. Both are volatile so another thread polling the getters sees the worker's updates.
     */
    private volatile int current, target;
    private final File srcDir, destDir;
    
    public CopySyncPlaylistActivity(File srcDir, File destDir, CopySyncPlaylistAction action) {
        this.action = action;
        this.srcDir = srcDir;
        this.destDir = destDir;
    }

    public int getTarget() {
        return target;
    }

    public int getCurrent() {
        return current;
    }
    
    
    
    @Override
    public void run() {
        // Pressing cancel flags an error on the action and switches the status to CANCELED; each
        // call to run adds this listener.
        action.getCancelButton().addActionListener((ActionEvent event) -> {
            action.setError(true);
            abortCopy();
        });
        action.setCopyState(true);
        
        // An existing destination is removed entirely, including the folder itself, so the later
        // Files.copy calls, which pass no replace option, never meet leftover files.
        if (destDir.exists()) {
            try { deleteSyncPlaylistFolder(); } 
            catch (Exception e) { 
                LOG.log(Level.SEVERE, "Deleting Error", e);
                action.getCopyStatus().setBackground(Color.RED);
                action.getCopyStatus().setText("Error Deleting");
                action.setIndeterminent(false);
                action.setError(true);
                return;
            }
            // A cancel during the delete has already shown CANCELED; nothing is copied.
            if (action.getError())
                return;
        }
        
        action.getCopyStatus().setBackground(Color.YELLOW);
        action.getCopyStatus().setText("Analyzing Files...");
        action.setIndeterminent(true);
        // The delete phase reused these counters, so they start again from zero for the copy.
        current = 0;
        target = 0;
        
        FileSystemView fsv = FileSystemView.getFileSystemView();
        
        // Passing false for useFileHiding keeps hidden entries in the listing; only the direct
        // children of srcDir are returned.
        File[] files = fsv.getFiles(srcDir, false);
        FileSet syncFile = null;
        
        ArrayList<FileSet> directories = new ArrayList<>();
        
        // Subdirectories are queued with their matching destination path; plain files are skipped
        // unless their name equals PROGRAM_NAME.
        for (File f : files) {
            if (f.isDirectory()) {
                File out = new File(destDir.getAbsolutePath() + File.separator + f.getName());
                FileSet set = new FileSet(f, out);
                directories.add(set);
            }
            else {
                String name = f.getName();
                File out = new File(destDir.getAbsolutePath() + File.separator + name);
                if (name.toLowerCase().equals(PROGRAM_NAME.toLowerCase()))
                    syncFile = new FileSet(f, out);
            }
        }
        
        if (syncFile == null) {
            LOG.log(Level.INFO, "{0}: Not Found", PROGRAM_NAME);
            action.getCopyStatus().setBackground(Color.RED);
            action.getCopyStatus().setText("Error Copying");
            action.setIndeterminent(false);
            action.setError(true);
            return;
        }
        
        // Counts the executable itself. With two subdirectories holding 10 files in all, target
        // ends at 11, and current reaches 11 after the executable plus those 10 files.
        target++;
        
        // Only files add to target, not directories, matching copyDirectory, which raises current
        // only in visitFile.
        try {
            for (FileSet set : directories)
                getFileCount(set.in);
        } catch (Exception e) { 
            LOG.log(Level.SEVERE, "File Count Error", e);
            action.getCopyStatus().setBackground(Color.RED);
            action.getCopyStatus().setText("Error Copying");
            action.setIndeterminent(false);
            action.setError(true);
            return;
        }
        if (action.getError())
            return;

        action.getCopyStatus().setBackground(Color.YELLOW);
        action.getCopyStatus().setText("Copying Files");
        action.setIndeterminent(false);

        // The delete phase removed destDir itself, so it is recreated here. mkdir creates only the
        // last path element and fails if the parent is missing.
        if (!destDir.exists()) {
            if (!destDir.mkdir()) {
                LOG.log(Level.INFO, "Couldn't Make Destination SyncPlaylist Directory");
                action.getCopyStatus().setBackground(Color.RED);
                action.getCopyStatus().setText("Error Copying");
                action.setIndeterminent(false);
                action.setError(true);
                return;
            }
        }
        
        try {
            // The executable goes first and counts as one unit of progress before any directory is
            // copied.
            Files.copy(syncFile.in.toPath(), syncFile.out.toPath());
            current++;
            for (FileSet set : directories)
                if (!action.getError())
                    copyDirectory(set);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Copy Directory Error", e);
            action.getCopyStatus().setBackground(Color.RED);
            action.getCopyStatus().setText("Error Copying");
            // Dropping current to zero sends the progress display back to the start after a failed
            // copy.
            current = 0;
            action.setError(true);
            return;
        } 
        // A cancel stopped the copy and has already shown CANCELED.
        if (action.getError())
            return;

        action.getCopyStatus().setBackground(Color.GREEN);
        action.getCopyStatus().setText("Done Transfering");
        action.setCopyActivityDone(true);
        action.setCopyState(false);
    }
    
    /**
     * Deletion reports its own progress: target becomes the number of files under destDir and
     * current rises per deleted file. The bar is indeterminate only while counting.
     */
    private void deleteSyncPlaylistFolder() throws Exception {
        current = 0;
        target = 0;
        action.getCopyStatus().setBackground(Color.YELLOW);
        action.getCopyStatus().setText("Analyzing Files...");
        action.setIndeterminent(true);
        getFileCount(destDir);
        action.getCopyStatus().setBackground(Color.YELLOW);
        action.getCopyStatus().setText("Deleting Files");
        action.setIndeterminent(false);
        deleteDirectory(destDir);
    }
    
    /**
     * Adds to target rather than setting it, so calling it for several directories sums their file
     * counts. Symbolic links are followed and depth is unlimited.
     */
    private void getFileCount(File directory) throws Exception {
        Path src = directory.toPath();
        Files.walkFileTree(
            src,
            EnumSet.of(FileVisitOption.FOLLOW_LINKS),
            Integer.MAX_VALUE,
            new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    target++;
                    return FileVisitResult.CONTINUE;
                }
            }
        );
    }
    
    /**
     * Mirrors set.in under set.out. set.out is created first if needed, then the walk recreates
     * each directory and copies each file at the same relative path. Any IOException from the walk
     * propagates to run, which stops the remaining directories.
     */
    private void copyDirectory(FileSet set) throws Exception {
        Path src = set.in.toPath();
        Path dest = set.out.toPath();
        
        if (!set.out.exists()) {
            if (!set.out.mkdir())
                throw new DestinationException("Could not make Target Directory");
        }  

        Files.walkFileTree(
            src, 
            EnumSet.of(FileVisitOption.FOLLOW_LINKS),
            Integer.MAX_VALUE,
            new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {  
                    // For the root, relativize gives an empty path, so targetdir is set.out
                    // itself, which already exists; that is why an existing directory is
                    // tolerated. Copying a directory with Files.copy creates only an empty
                    // directory, without its contents.
                    Path targetdir = dest.resolve(src.relativize(dir));
                    
                    try { Files.copy(dir, targetdir); } 
                    catch (FileAlreadyExistsException e) {
                        // An existing entry at the target path that is not a directory still stops
                        // the copy.
                        if (!Files.isDirectory(targetdir))
                            throw e;
                    }
                    
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    if (action.getError())
                        return FileVisitResult.TERMINATE;
                    // No replace option is passed, so a file already at the target throws and ends
                    // the walk.
                    Files.copy(file, dest.resolve(src.relativize(file)));
                    current++;
                    return FileVisitResult.CONTINUE;
                }
            }
        );
    }
    
    /**
     * Deletes bottom-up: files in visitFile, then each directory in postVisitDirectory once
     * emptied, ending with dir itself. A dir that is not a directory is left untouched.
     */
    private void deleteDirectory(File dir) throws Exception  {
        if (!dir.isDirectory())
            return;
        
        Path directory = dir.toPath();
        
        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                if (action.getError())
                    return FileVisitResult.TERMINATE;
                Files.delete(file);
                current++;
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                // Runs only after every entry inside dir has been visited and deleted, so the
                // directory is empty by now.
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }

        });
    }
    
    /**
     * Puts the status into the canceled state and clears the copy state.
     */
    private void abortCopy() {
        action.setError(true);
        action.getCopyStatus().setText("CANCELED");
        action.getCopyStatus().setBackground(Color.GREEN);
        action.setCopyState(false);
    }
    
    /**
     * Pairs a source path with the destination path it is copied to.
     */
    private class FileSet {
        public File in, out;
        
        public FileSet(File in, File out) {
            this.in = in;
            this.out = out;
        }
    }
}
