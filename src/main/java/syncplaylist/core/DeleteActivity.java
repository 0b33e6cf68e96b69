/*
 * Deletes a given list of files on a worker thread, one at a time, and exposes progress as current
 * out of target, where target is the list size fixed at construction. While it runs, a listener on
 * the panel's abort button sets the panel's error flag, which both stops the loop and ends the
 * final wait. Any exception also shows a warning dialog and puts the panel into the canceled
 * state.
 */
package syncplaylist.core;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import syncplaylist.FileUtility;
import syncplaylist.SimpleConsoleLogger;

public class DeleteActivity implements Runnable {
    private static final boolean LOG_ON = true;
    private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
    
    private final PlaylistTransferPanel panel;
    
    private final ArrayList<File> files;
    
    public DeleteActivity(ArrayList<File> fs, PlaylistTransferPanel panel) {
        this.panel = panel;
        this.files = fs;
        this.current = 0;
        this.target = fs.size();
    }
    
    public int getTarget() {
        return target;
    }
    
    public int getCurrent() {
        return current;
    }
    
    @Override
    public void run() {
        addAbortListener();
        panel.setCopyState(true);
        panel.setDeleting(true);
        panel.getTransferStatus().setBackground(Color.MAGENTA);
        panel.getTransferStatus().setText(panel.tsDelete);
        
        try {    
            // An empty list skips both the loop and the existence check, which would otherwise
            // index position -1.
            if (files.size() > 0) {
                // current is set to the 1-based position before the delete, so it names the file
                // in progress; for 3 files it reads 1, 2, 3.
                for (int i = 0; i < files.size() && !panel.getError(); i++) {
                    current = i + 1;
                    FileUtility.deleteFile(files.get(i));
                }
                // wait until the last file is actually gone
                while (!panel.getError() && files.get(files.size()-1).exists());
            }   
        }           
        catch (Exception e) {                
            panel.setError(true);
            String err = e.toString();
            // Keeps only the text after the last colon of the exception string: for
            // "java.io.IOException: Access denied" that is " Access denied". With no colon,
            // lastIndexOf gives -1 and the whole string is kept.
            err = err.substring(err.lastIndexOf(":") + 1, err.length());
            JOptionPane.showMessageDialog(panel.getParent(), 
                                          "Could Not Delete A File - Operation Canceled\n" +
                                          "The following Error occured: \n\n" + err, 
                                          "Delete Error", JOptionPane.WARNING_MESSAGE);
            abortTransfer();
        }

        // Reached after both success and failure, so the listener is detached and the done flag
        // set either way.
        removeAbortListener();
        panel.getAbortButton().removeActionListener(abortListener);
        panel.setDeleteActivityDone(true);
        panel.setDeleting(false);
    }
    
    private void abortTransfer() {
        removeAbortListener();
        panel.setDeleting(false);
        panel.setError(true);
        panel.getTransferStatus().setText(panel.tsAbort);
        panel.getTransferStatus().setBackground(Color.GREEN);
        panel.setCopyState(false);
    }
    
    private void addAbortListener() {
        panel.getAbortButton().addActionListener(abortListener);
    }
    
    private void removeAbortListener() {
        // Removes only this activity's listener, leaving any others on the shared abort button.
        for (ActionListener listener : panel.getAbortButton().getActionListeners())
            if (listener == abortListener)
                panel.getAbortButton().removeActionListener(abortListener);
    }
    
    private class DeletingAbortListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            panel.setError(true);
            abortTransfer();
        }   
    }
    
    /**
     * A single instance is kept so the same object can be added and later matched by identity for
     * removal.
     */
    private final DeletingAbortListener abortListener = new DeletingAbortListener();
    
    /**
     * Written by the worker thread and read by getCurrent; volatile so pollers see the latest
     * value.
     */
    private volatile int current;
    private final int target;
}
