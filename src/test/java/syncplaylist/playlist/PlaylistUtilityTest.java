/*
 * Checks the static helpers that read playlist files, how they map track paths to the drive
 * layout, and which files they reject. Each test writes files into a temporary folder and compares
 * the returned titles, types and track lists with exact strings.
 */
package syncplaylist.playlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import syncplaylist.error.PlaylistException;

class PlaylistUtilityTest {

    @TempDir
    Path tmp;

    File write(String name, String contents) throws Exception {
        return Files.writeString(tmp.resolve(name), contents).toFile();
    }

    @Test
    void namesAreConvertedToAscii() {
        // é becomes e, and Ж becomes U followed by its code point 0416.
        assertEquals("Cafe U0416", PlaylistUtility.convertToASCII("Café Ж"));
    }

    @Test
    void trackPathsAreMappedToTheDestinationLayout() throws Exception {
        File m3u = write("Mix.m3u", "#EXTM3U\n../Rock/a.mp3\nPop/b.mp3\nC:\\Users\\Me\\Jazz\\c.mp3\n");
        PlaylistSet set = PlaylistUtility.makeToUSBPlaylistSet(m3u, false, false, false, false);
        // The computer playlist keeps each track but uses backslashes, and a bare relative path
        // gains a .\ prefix.
        assertEquals(List.of("..\\Rock\\a.mp3", ".\\Pop\\b.mp3", "C:\\Users\\Me\\Jazz\\c.mp3"),
                set.getComputerPlaylist().getTracks());
        // A drive path is moved under ..\Scattered Music, keeping Me\Jazz\c.mp3, and with these
        // flags the drive playlist is written as Mix.wpl.
        assertEquals(List.of("..\\Rock\\a.mp3", ".\\Pop\\b.mp3", "..\\Scattered Music\\Me\\Jazz\\c.mp3"), set.getUSBPlaylist().getTracks());
        assertEquals("Mix.wpl", set.getUSBFileNameFromComputer());

        PlaylistSet alt = PlaylistUtility.makeToUSBPlaylistSet(m3u, false, false, false, true);
        // The last flag puts ..\Music in front of relative tracks.
        assertEquals("..\\Music\\Rock\\a.mp3", alt.getUSBPlaylist().getTracks().get(0));

        // A colon in a title attribute doesn't make a relative track a drive path.
        File zpl = write("Z.zpl", "<smil><head><title>Z</title></head><body><seq>\n"
                + "<media src=\"..\\Rock\\a.mp3\" trackTitle=\"Live: One\"/>\n</seq></body></smil>");
        assertEquals(List.of("..\\Rock\\a.mp3"), PlaylistUtility.makeToUSBPlaylistSet(zpl, false, false, false, false)
                .getUSBPlaylist().getTracks());
    }

    @Test
    void orderedTracksAreNumberedWithPadding() throws Exception {
        StringBuilder lines = new StringBuilder();
        // Ten tracks need two digits, so numbers are padded from (01) to (10).
        for (int i = 0; i < 10; i++) {
            lines.append("../Rock/t").append(i).append(".mp3\n");
        }
        File m3u = write("Mix.m3u", lines.toString());
        List<String> ordered = PlaylistUtility.makeToUSBPlaylistSet(m3u, true, false, false, false).getUSBPlaylist().getTracks();
        assertEquals("..\\Ordered Lists\\Mix\\(01) t0.mp3", ordered.get(0));
        // The second flag drops the ..\Ordered Lists prefix and leaves Mix\ directly.
        assertEquals("Mix\\(10) t9.mp3", PlaylistUtility.makeToUSBPlaylistSet(m3u, true, true, false, false)
                .getUSBPlaylist().getTracks().get(9));
    }

    @Test
    void titlesComeFromTheTitleTagOrTheFileName() throws Exception {
        assertEquals("Road Mix", PlaylistUtility.getPlaylistTitle(
                write("a.wpl", "<smil><head><title>Road Mix</title></head></smil>")).getTitle());
        // A .zpl file without a title falls back to its file name, with & written as &amp;.
        assertEquals("Rock &amp; Roll", PlaylistUtility.getPlaylistTitle(write("Rock & Roll.zpl", "<smil/>")).getTitle());
        // The extension is matched regardless of case; M3U8 gives type 1.
        assertEquals(1, PlaylistUtility.getPlaylistTitle(write("x.M3U8", "")).getType());
    }

    @Test
    void unreadablePlaylistsAreRejected() throws Exception {
        // Rejected cases are an unknown extension, no extension, a missing file, a .pls file for
        // the drive set and an empty .m3u8 for the computer set.
        assertThrows(PlaylistException.class, () -> PlaylistUtility.getPlaylistTitle(write("notes.txt", "")));
        assertThrows(PlaylistException.class, () -> PlaylistUtility.getPlaylistTitle(write("noext", "")));
        assertThrows(PlaylistException.class, () -> PlaylistUtility.getPlaylistTitle(tmp.resolve("gone.wpl").toFile()));
        assertThrows(PlaylistException.class, () -> PlaylistUtility.makeToUSBPlaylistSet(write("a.pls", ""), false, false, false, false));
        assertThrows(PlaylistException.class, () -> PlaylistUtility.makeToComputerPlaylistSet(write("a.m3u8", "")));
    }
}
