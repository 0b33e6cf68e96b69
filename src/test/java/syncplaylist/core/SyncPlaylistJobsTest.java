/*
 * Drives the SyncPlaylist window through its buttons, checking the files each job leaves on a
 * temporary drive and the windows or messages it raises. Most tests write small playlists into a
 * temporary music folder and add them to the main panel. They then click buttons by label, wait
 * until the background work has given the buttons back, and inspect the destination's USB Music
 * folder. setUp takes the frame back to the main panel with default options, no playlists and the
 * temporary drive as destination, and resets Ui.shown and Ui.answer. Static SyncFrame fields that
 * a test changes are set back in a finally block.
 */
package syncplaylist.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syncplaylist.DonateButton;
import syncplaylist.EnhancedTextArea;
import syncplaylist.FileTextField;
import syncplaylist.Ui;
import syncplaylist.error.MissingTrackErrorFrame;

class SyncPlaylistJobsTest {

    /**
     * JUnit gives each test method a fresh folder here, so playlists, drives and logs from one
     * test never reach the next.
     */
    @TempDir
    Path tmp;
    SyncFrame frame;
    SyncPlaylistPanel panel;
    File dest;

    @BeforeEach
    void setUp() throws Exception {
        frame = Ui.frame();
        panel = frame.syncPlaylistPanel;
        // The destination drive is tmp/drive; transfers write beneath its USB Music folder, which
        // usb() resolves.
        dest = tmp.resolve("drive").toFile();
        dest.mkdirs();
        Ui.onEdt(() -> {
            // Back to the main panel, whatever screen an earlier test left.
            for (java.awt.Component c : frame.getContentPane().getComponents()) {
                if (c != panel) {
                    frame.remove(c);
                }
            }
            panel.setVisible(true);
            // Options and playlists left by an earlier test would change what a transfer writes,
            // so they are reset along with the screen.
            panel.transferPanel.setDefaults();
            panel.clearSelectedPlaylists();
            // Transfers are aimed at this test's drive folder rather than any saved destination.
            panel.setDestinationLocation(dest.getPath());
        });
        // Both are reset so values left by an earlier test do not carry over.
        Ui.shown.clear();
        Ui.answer = null;
    }

    /** A playlist in lists/ whose track ../Artist/Song.mp3 exists unless missing is set. */
    File playlist(String name, String contents, boolean missing) throws Exception {
        // The list sits in music/lists, so its relative track ../Artist/Song.mp3 resolves to
        // music/Artist/Song.mp3.
        Path song = tmp.resolve("music/Artist/Song.mp3");
        Files.createDirectories(song.getParent());
        // With missing set, the song is not written; a song written by an earlier call in the same
        // test would still be there.
        if (!missing) {
            // The known content "sound" lets transfer tests compare the copied track byte for
            // byte.
            Files.writeString(song, "sound");
        }
        Path list = tmp.resolve("music/lists/" + name);
        Files.createDirectories(list.getParent());
        return Files.writeString(list, contents).toFile();
    }

    File m3u() throws Exception {
        return playlist("Mix.m3u", "#EXTM3U\n../Artist/Song.mp3\n", false);
    }

    File wpl(String title) throws Exception {
        // The title tag and the file name agree, and the track uses Windows separators as a .wpl
        // file would.
        return playlist(title + ".wpl", "<?wpl version=\"1.0\"?>\n<smil><head><title>" + title
                + "</title></head><body><seq>\n<media src=\"..\\Artist\\Song.mp3\"/>\n</seq></body></smil>\n", false);
    }

    String listed() {
        // The tests expect one line per added playlist, its title after a space, for example "
        // Road Mix\n Mix\n".
        return Ui.find(EnhancedTextArea.class, a -> true).getText();
    }

    void transfer(File... playlists) throws Exception {
        Ui.onEdt(() -> panel.addPlaylists(playlists));
        Ui.click("Start Transfer");
        // The activity sets done just before it gives the buttons back.
        Ui.waitFor(() -> panel.transferPanel.transferActivityDone && SyncPlaylistPanel.startSync.isEnabled());
    }

    /** Ticks the playlist button of this file on the screen shown. */
    void select(File playlist) throws Exception {
        // The button is matched by file, so the same helper works on the folder screen and on the
        // drive's playlist screens.
        Ui.onEdt(() -> Ui.find(PlaylistButton.class, b -> b.getFile().equals(playlist)).setSelected(true));
    }

    File usb(String path) {
        // usb("") gives the USB Music folder itself.
        return new File(dest, "USB Music/" + path);
    }

    @Test
    void startShowsTheMainWindowWithItsHelpMenu() {
        assertEquals("SyncPlaylist 8.3", frame.getTitle());
        assertTrue(panel.isShowing());
        // Help must be the first menu, and General Help its first item.
        assertEquals("Help", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("General Help", frame.getJMenuBar().getMenu(0).getItem(0).getText());
    }

    @Test
    void helpMenuOpensHelpDonateAndAbout() throws Exception {
        JMenu help = frame.getJMenuBar().getMenu(0);
        // Each label is clicked where it is found; a label that is missing is skipped, and only
        // the assertion below catches it.
        for (String item : new String[] {"General Help", "SyncBack Help", "Donate", "About"}) {
            for (int i = 0; i < help.getItemCount(); i++) {
                if (help.getItem(i).getText().equals(item)) {
                    Ui.onEdt(help.getItem(i)::doClick);
                }
            }
        }
        // About is not checked among these frame titles; it is waited for below through
        // Ui.shown("About: ").
        List<String> windows = Arrays.stream(Frame.getFrames()).filter(Window::isShowing)
                .map(Frame::getTitle).toList();
        assertTrue(windows.containsAll(List.of("General Help", "SyncBack Help", "Donate")), windows.toString());
        Ui.waitFor(() -> Ui.shown("About: "));
        // Every window other than the main frame is disposed, so help, donate and about windows do
        // not stay open into later tests.
        for (Window w : Window.getWindows()) {
            if (w != frame) {
                Ui.onEdt(w::dispose);
            }
        }
    }

    @Test
    void selectDestinationBrowsesToAFolderAndStepsOutOfTheUsbFolder() throws Exception {
        Ui.answer = "Browse";
        Ui.chosen = tmp.toFile();
        Ui.click("Select Destination");
        // The chosen folder becomes the destination with a trailing separator, while
        // Destination_Root is saved without one.
        assertEquals(tmp + File.separator, panel.getDestinationLocation());
        assertEquals(tmp.toString(), panel.getUserData().getProperty("Destination_Root"));

        // Choosing the USB Music folder itself steps out to its parent, so the destination becomes
        // the drive and not USB Music/USB Music.
        Ui.chosen = usb("");
        usb("").mkdirs();
        Ui.click("Select Destination");
        assertEquals(dest + File.separator, panel.getDestinationLocation());
    }

    @Test
    void addPlaylistsListsTitlesAndReportsUnreadableFiles() throws Exception {
        File bad = Files.writeString(tmp.resolve("notes.txt"), "x").toFile();
        File good = m3u();
        // A one-element array lets the lambda hand a value out, since a captured local must be
        // effectively final.
        boolean[] error = new boolean[1];
        Ui.onEdt(() -> error[0] = panel.addPlaylists(new File[] {good, bad}));
        // A .txt file is no playlist, so addPlaylists reports an error yet still lists the good
        // playlist.
        assertTrue(error[0]);
        assertEquals(" Mix\n", listed());
        Ui.waitFor(() -> Ui.shown("Playlist Read Errors") && Ui.shown("notes.txt"));
    }

    @Test
    void selectionScreenListsSavedFolderPlaylistsAndAddsTheChosenOnes() throws Exception {
        File list = wpl("Road Mix");
        // The saved Playlist_Folder is the folder the selection screen lists, and it must still
        // hold that value after Add Selected.
        panel.getUserData().setProperty("Playlist_Folder", list.getParent());
        Ui.click("Add Playlist");
        select(list);
        Ui.click("Add Selected");
        assertEquals(" Road Mix\n", listed());
        assertEquals(list.getParent(), panel.getUserData().getProperty("Playlist_Folder"));

        // Browse Computer adds the chosen file after the titles already listed.
        Ui.chosen = m3u();
        Ui.click("Add Playlist");
        Ui.click("Browse Computer");
        assertEquals(" Road Mix\n Mix\n", listed());
    }

    @Test
    void selectionPanelCanLetGoOfSingleSelection() throws Exception {
        File folder = wpl("Road Mix").getParentFile();
        m3u();
        int[] selected = new int[1];
        Ui.onEdt(() -> {
            // The folder holds Road Mix.wpl and Mix.m3u.
            PlaylistSelectionPanel select = new PlaylistSelectionPanel(new ArrayList<>(List.of(folder)), true);
            // With grouping off, ticking both buttons leaves both selected, so getSelectedFiles
            // returns 2.
            select.setGroup(false);
            for (Component c : select.getComponents()) {
                if (c instanceof PlaylistButton) {
                    ((PlaylistButton) c).setSelected(true);
                }
            }
            selected[0] = select.getSelectedFiles().length;
        });
        assertEquals(2, selected[0]);
    }

    @Test
    void previousLocationsKeepOnlyWplFoldersOnce() throws Exception {
        File wplFolder = wpl("Road Mix").getParentFile();
        File m3uFolder = tmp.resolve("other").toFile();
        m3uFolder.mkdirs();
        Files.writeString(m3uFolder.toPath().resolve("a.m3u"), "x");
        // Saved folders are joined with '?', and the .wpl folder appears twice.
        String saved = wplFolder + "?" + m3uFolder + "?" + wplFolder;
        // The folder that holds only a.m3u is dropped and the repeated .wpl folder is kept once,
        // leaving [wplFolder].
        assertEquals(List.of(wplFolder), PlaylistSearch.getPreviousLocations(saved));
        // Joining the folders back applies the same filter, giving just the .wpl folder's path.
        assertEquals(wplFolder.toString(), PlaylistSearch.setPlaylistFolders(
                new ArrayList<>(Arrays.asList(wplFolder, m3uFolder, wplFolder))));
        // A null saved value gives an empty list rather than an error.
        assertEquals(List.of(), PlaylistSearch.getPreviousLocations(null));
    }

    @Test
    void clearEmptiesTheListAndRestoreResetsFolderAndOptions() throws Exception {
        File list = m3u();
        Ui.onEdt(() -> {
            // The same file is added twice before Clear, so Clear is tested on repeated entries
            // too.
            panel.addPlaylists(new File[] {list, list});
            Ui.find(FileTextField.class, f -> true).setText("Other");
            panel.transferPanel.createPlaylistFolder.setSelected(true);
        });
        Ui.click("Clear");
        assertEquals("", listed());
        // Restore Defaults sets the folder field back to USB Music and unticks the ordered-folder
        // option.
        Ui.click("Restore Defauls");
        assertEquals("USB Music", panel.getUSBFolder());
        assertFalse(panel.transferPanel.createPlaylistFolder.isSelected());
    }

    @Test
    void transferWritesEachFormatWithItsTracks() throws Exception {
        File list = m3u();
        // The names follow the combo order m3u, m3u8, wpl, zpl, so index i must write names[i].
        String[] names = {"Mix.m3u", "Mix.m3u8", "Mix.wpl", "Mix.zpl"};
        for (int i = 0; i < names.length; i++) {
            int index = i;
            Ui.onEdt(() -> panel.transferPanel.writeAsCombo.setSelectedIndex(index));
            transfer(list);
            assertTrue(usb("Music/Playlists/" + names[i]).exists(), names[i]);
            // Clearing between rounds makes each transfer carry only the one playlist.
            Ui.onEdt(panel::clearSelectedPlaylists);
        }
        // The copied m3u keeps its original lines; carriage returns are stripped so either line
        // ending passes.
        assertEquals("#EXTM3U\n../Artist/Song.mp3\n",
                Files.readString(usb("Music/Playlists/Mix.m3u").toPath()).replace("\r", ""));
        // The track is copied under USB Music/Music with its Artist folder, keeping the playlist's
        // ../Artist path valid.
        assertEquals("sound", Files.readString(usb("Music/Artist/Song.mp3").toPath()));
        assertTrue(Ui.shown("Transfer Completed"));
    }

    @Test
    void transferIntoOrderedFoldersWithAndWithoutPlaylistFiles() throws Exception {
        File list = m3u();
        Ui.onEdt(() -> panel.transferPanel.createPlaylistFolder.setSelected(true));
        transfer(list);
        // With createPlaylistFolder, tracks are also copied into Ordered Lists/<title>, numbered
        // by position, for example (1) Song.mp3, and the playlist file is still written.
        assertTrue(usb("Music/Ordered Lists/Mix/(1) Song.mp3").exists());
        assertTrue(usb("Music/Playlists/Mix.m3u").exists());

        Ui.onEdt(() -> {
            panel.clearSelectedPlaylists();
            // The no-playlist option puts the numbered folder straight under USB Music and writes
            // no playlist file.
            panel.transferPanel.createPlaylistFolderNoWPL.setSelected(true);
        });
        // The earlier playlist file is deleted first, so its absence below shows the second
        // transfer did not write it.
        Files.delete(usb("Music/Playlists/Mix.m3u").toPath());
        transfer(list);
        assertTrue(usb("Mix/(1) Song.mp3").exists());
        assertFalse(usb("Music/Playlists/Mix.m3u").exists());
    }

    @Test
    void transferCleansTheUsbMusicFolderFirst() throws Exception {
        File stale = usb("Old/stale.mp3");
        stale.getParentFile().mkdirs();
        Files.writeString(stale.toPath(), "old");
        // With cleanBeforeSync, old folders under USB Music are gone before the new tracks are
        // copied.
        Ui.onEdt(() -> panel.transferPanel.cleanBeforeSync.setSelected(true));
        transfer(m3u());
        assertFalse(usb("Old").exists());
        assertTrue(usb("Music/Artist/Song.mp3").exists());
    }

    @Test
    void transferReportsAMissingTrackAndCancelsToItsLog() throws Exception {
        File list = playlist("Gone.m3u", "../Artist/Lost.mp3\n", true);
        // The expected path is built exactly as the playlist names it, keeping its .. step,
        // because the log is compared with it as text.
        String lost = new File(list.getParent(), "../Artist/Lost.mp3").getPath();
        Ui.answer = "Cancel and View Log";
        transfer(list);
        assertTrue(Ui.shown("Playlist Missing Track Error"));
        assertFalse(Ui.shown("Playlist Read Error"));
        // Cancelling stops the transfer, so no playlist is written and no completion message
        // appears.
        assertFalse(usb("Music/Playlists/Gone.m3u").exists());
        assertFalse(Ui.shown("Transfer Completed"));

        Predicate<Window> isLog = w -> w instanceof MissingTrackErrorFrame && w.isShowing();
        Ui.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(isLog));
        Window log = Arrays.stream(Window.getWindows()).filter(isLog).findFirst().get();
        // The log window's text ends with a blank line and then the missing track's path.
        assertTrue(Ui.find(log, JTextArea.class, a -> true).getText().endsWith("\n\n" + lost));
        Ui.chosen = tmp.resolve("logs/missing.log").toFile();
        Ui.onEdt(Ui.find(log, AbstractButton.class, b -> b.getText().equals("Save"))::doClick);
        // The saved log holds the fixed heading, a blank line and the path.
        assertEquals("/* The Following Tracks Could Not Be Read */\n\n" + lost, Files.readString(Ui.chosen.toPath()));
        // Saving also closes the log window.
        assertFalse(log.isShowing());
    }

    @Test
    void viewPlayListsTheDestinationPlaylistsAndTriesThePlayer() throws Exception {
        transfer(m3u());
        File onDrive = usb("Music/Playlists/Mix.m3u");
        Ui.click("View / Play");
        select(onDrive);
        Ui.click("Play Selected");
        // Pressed twice, so two copies are made and the wait below covers the removal of both.
        Ui.click("Play Selected");
        // No player is found under test, and a "Could not Find" message is expected.
        Ui.waitFor(() -> Ui.shown("Could not Find"));
        // Each play's copy is deleted by its own timer after 15 seconds.
        Ui.waitFor(() -> onDrive.getParentFile().list((d, n) -> n.startsWith("temp")).length == 0);
        Ui.click("Done");
        assertTrue(panel.isShowing());
    }

    @Test
    void manageRemovesAPlaylistFromTheDestination() throws Exception {
        transfer(m3u());
        File onDrive = usb("Music/Playlists/Mix.m3u");
        Ui.click("Manage");
        Ui.click("Remove Playlist");
        select(onDrive);
        Ui.click("Remove Selected");
        // Removing a playlist deletes only the playlist file; its track stays on the drive.
        assertFalse(onDrive.exists());
        assertTrue(usb("Music/Artist/Song.mp3").exists());
        assertTrue(Ui.shown("Remove 1 Playlist(s)"));
    }

    @Test
    void manageSyncBackCopiesTracksToTheMusicFolder() throws Exception {
        // Index 2 is the .wpl format, the kind that Sync Back reads back.
        Ui.onEdt(() -> panel.transferPanel.writeAsCombo.setSelectedIndex(2));
        transfer(wpl("Road Mix"));
        File music = tmp.resolve("home music").toFile();
        // myMusic is static and shared, so it is pointed at this test's folder and reset to null
        // in finally.
        SyncFrame.myMusic = music.getPath();
        try {
            Ui.answer = "Continue";
            Ui.click("Manage");
            Ui.click("Sync Back");
            Ui.onEdt(() -> Ui.find(PlaylistButton.class, b -> true).setSelected(true));
            Ui.click("Start SyncBack");
            Ui.waitFor(() -> Ui.find(JTextField.class, f -> f.getText().equals("Done")) != null);
            try (var files = Files.walk(music.toPath())) {
                // Sync Back copies both the playlist and its track into the music folder, and
                // nothing else.
                assertEquals(List.of("Road Mix.wpl", "Song.mp3"), files.filter(Files::isRegularFile)
                        .map(f -> f.getFileName().toString()).sorted().toList());
            }
            Ui.click("Done");
        } finally {
            SyncFrame.myMusic = null;
        }
    }

    /** The program is copied from the folder holding its classes: the launcher and every folder. */
    File launcher() throws Exception {
        // The code source is the classes folder, and the launcher is looked for beside it; for
        // example, build/classes gives build/SyncPlaylist.exe.
        return new File(SyncFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParentFile().toPath().resolve("SyncPlaylist.exe").toFile();
    }

    @Test
    void manageTransfersSyncPlaylistToTheDestination() throws Exception {
        File launcher = launcher();
        // The launcher is written beside the build output, outside tmp, so finally deletes it even
        // when the test fails.
        Files.writeString(launcher.toPath(), "launcher");
        try {
            Ui.click("Manage");
            Ui.click("Transfer SyncPlaylist");
            Ui.click("Start Transfer");
            Ui.waitFor(() -> Ui.find(JTextField.class, f -> f.getText().startsWith("Done")) != null);
            // The copy puts the launcher and the classes folder into SyncPlaylist on the drive.
            assertTrue(new File(dest, "SyncPlaylist/SyncPlaylist.exe").exists());
            assertTrue(new File(dest, "SyncPlaylist/classes/syncplaylist/Main.class").exists());
            Ui.click("Done");
        } finally {
            Files.delete(launcher.toPath());
        }
    }

    @Test
    void transferSyncPlaylistFailuresShowAnErrorAndFreeTheButtons() throws Exception {
        Ui.click("Manage");
        Ui.click("Transfer SyncPlaylist");
        JTextField status = Ui.find(JTextField.class, f -> true);
        // Without the launcher, and with a file in the way of the SyncPlaylist folder.
        for (boolean blocked : new boolean[] {false, true}) {
            if (blocked) {
                Files.writeString(launcher().toPath(), "launcher");
                Files.writeString(dest.toPath().resolve("SyncPlaylist"), "in the way");
            }
            try {
                // The status is emptied so that the wait cannot pass on the text left by the
                // previous round.
                Ui.onEdt(() -> status.setText(""));
                Ui.click("Start Transfer");
                Ui.waitFor(() -> status.getText().equals("Error Copying")
                        && Ui.button("Start Transfer").isEnabled());
            } finally {
                Files.deleteIfExists(launcher().toPath());
            }
        }
        Ui.click("Done");
    }

    @Test
    void transferSyncPlaylistStopsCopyingOnCancel() throws Exception {
        File launcher = launcher();
        Files.writeString(launcher.toPath(), "launcher");
        try {
            // The Manage button's first listener is taken as the ManageAction, and reflection
            // reads its private copy action to reach its status field and cancel button.
            Object manage = Ui.button("Manage").getActionListeners()[0];
            Field field = ManageAction.class.getDeclaredField("copySyncPlaylistAction");
            field.setAccessible(true);
            CopySyncPlaylistAction copy = (CopySyncPlaylistAction) field.get(manage);
            Ui.click("Manage");
            Ui.click("Transfer SyncPlaylist");
            JTextField status = copy.getCopyStatus();
            // Cancel is pressed as the copying starts: its flag at once, the rest of the press
            // once the status is free again.
            DocumentListener pressCancel = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    if (status.getText().equals("Copying Files")) {
                        copy.setError(true);
                        SwingUtilities.invokeLater(copy.getCancelButton()::doClick);
                    }
                }
                public void removeUpdate(DocumentEvent e) {
                }
                public void changedUpdate(DocumentEvent e) {
                }
            };
            // The listener is added before Start Transfer so it sees the first "Copying Files"
            // text.
            status.getDocument().addDocumentListener(pressCancel);
            Ui.click("Start Transfer");
            Ui.waitFor(() -> status.getText().equals("CANCELED"));
            // The pause gives late status updates time to land, so the assertion shows the status
            // stayed CANCELED.
            Thread.sleep(500);
            // The listener is removed so it cannot press Cancel in a later copy.
            status.getDocument().removeDocumentListener(pressCancel);
            assertEquals("CANCELED", status.getText());
            // Cancelling at the start leaves the class files uncopied and the Start button
            // enabled.
            assertFalse(new File(dest, "SyncPlaylist/classes/syncplaylist/Main.class").exists());
            assertTrue(Ui.button("Start Transfer").isEnabled());
            Ui.click("Done");
        } finally {
            Files.delete(launcher.toPath());
        }
    }

    @Test
    void transferSyncPlaylistFindsItsFolderWhateverItsName() throws Exception {
        Path classes = launcher().toPath().resolveSibling("classes");
        // The copy's folder name holds a space and a non-ASCII letter, so the lookup must handle
        // both.
        Path copy = tmp.resolve("Mü Apps/classes");
        Files.createDirectories(copy.getParent());
        // Files.walk lists each folder before its contents, so copying a folder creates it before
        // its files arrive.
        try (var files = Files.walk(classes)) {
            for (Path f : files.toList()) {
                Files.copy(f, copy.resolve(classes.relativize(f).toString()));
            }
        }
        // The null parent loader makes the class load from the copy, so its code source is the
        // copied classes folder.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {copy.toUri().toURL()}, null)) {
            Class<?> type = loader.loadClass(CopySyncPlaylistAction.class.getName());
            Method folder = type.getDeclaredMethod("getSyncPlaylistDirectory");
            folder.setAccessible(true);
            // The cast passes one null constructor argument rather than a null argument array; the
            // expected folder is the parent of classes.
            assertEquals(copy.getParent().toFile(), folder.invoke(type.getConstructors()[0].newInstance((Object) null)));
        }
    }

    @Test
    void settingsAreSavedAndLoadedWhenAppDataIsSet() throws Exception {
        // appData is static, so it points at tmp only for this test, and the property is removed
        // afterwards so later panels do not load "Sync".
        SyncFrame.appData = tmp.toString();
        try {
            panel.getUserData().setProperty(SyncPlaylistPanel.DESTINATION_FOLDER, "Sync");
            panel.saveUserData();
            SyncPlaylistPanel[] loaded = new SyncPlaylistPanel[1];
            // A new panel loads the saved settings, so the saved destination folder name comes
            // back from the file.
            Ui.onEdt(() -> loaded[0] = new SyncPlaylistPanel(new DonateButton()));
            assertEquals("Sync", loaded[0].getUSBFolder());
        } finally {
            SyncFrame.appData = null;
            panel.getUserData().remove(SyncPlaylistPanel.DESTINATION_FOLDER);
        }
    }
}
