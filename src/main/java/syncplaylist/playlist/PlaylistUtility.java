/*
 * Converts playlists between a computer music library and a USB copy of it. A source WPL, ZPL, M3U
 * or M3U8 file is read as plain text. Its track paths are pulled out by string search or line
 * parsing and rewritten for the target side: toward USB they become relative, Scattered Music or
 * numbered Ordered Lists locations, and on the way back they are placed under a SyncBack Music
 * folder. Each conversion returns a PlaylistSet of two Playlist objects, each holding a title, the
 * full text, a track list, a numeric content type and, on the side read from disk, the source
 * File. The USB builders always produce WPL text first, and the M3U, M3U8 and ZPL entry points
 * call the dispatcher and then rewrite that text.
 */
package syncplaylist.playlist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import syncplaylist.SimpleConsoleLogger;
import syncplaylist.core.SyncFrame;
import syncplaylist.error.PlaylistException;

/**
 * Holds no instance state; every method is static and shares only the logger and the three header
 * constants.
 */
public class PlaylistUtility {
	/**
	 * Passed to SimpleConsoleLogger.getLogger when the shared logger is built.
	 */
	private static final boolean LOG_ON = true;
	private static final Logger LOG = SimpleConsoleLogger.getLogger(LOG_ON);
	/**
	 * First line of every generated USB playlist; makeToUSBPlaylistSetZPL swaps it for
	 * ZPL_TYPE_DESCRIPTOR by plain text replacement, so both must stay exact, distinct strings.
	 */
	private static final String WPL_TYPE_DESCRIPTOR = "<?wpl version=\"1.0\"?>";
	private static final String ZPL_TYPE_DESCRIPTOR = "<?zpl version=\"2.0\"?>";
	/**
	 * First line of every M3U or M3U8 output, on the USB side and the computer side alike.
	 */
	private static final String M3U_TYPE_DESCRIPTOR = "#EXTM3U";

	/**
	 * Picks the playlist directory by probing in order: SyncFrame.myMusic plus Playlists, then
	 * plus My Playlists, then user.home plus Music\Playlists, then user.home plus the My Documents
	 * path. The first path that exists wins, and user.home itself is returned when none do.
	 */
	public static File getPlaylistFolder() {
		Properties prop = System.getProperties();
		String playlistDir = prop.getProperty("user.home");
		boolean foundMusic = false;
		String myMusic = SyncFrame.myMusic;
		// A null myMusic skips straight to the user.home probes below.
		if(myMusic != null) {
			File checkDefaultFirst = new File(myMusic + File.separator
					+ "Playlists");
			File checkDefaultSecond = new File(myMusic + File.separator
					+ "My Playlists");
			if (checkDefaultFirst.exists()) {
				playlistDir = checkDefaultFirst.getAbsolutePath();
				foundMusic = true;
			} else if (checkDefaultSecond.exists()) {
				playlistDir = checkDefaultSecond.getAbsolutePath();
				foundMusic = true;
			}
		} else {
			LOG.info("CSIDL_MYMUSIC Failed - myMusic is Null");
		}
		// The fallback paths are joined with hard-coded backslashes, not File.separator.
		if (!foundMusic) {
			LOG.info("My Music not found with WinFolderPath");
			File tryThisFirst = new File(playlistDir + "\\Music\\Playlists");
			File tryThisSecond = new File(playlistDir + "\\My Documents\\My Music\\My Playlists");
			if (tryThisFirst.exists()) {
				playlistDir = tryThisFirst.toString();
			} else if (tryThisSecond.exists()) {
				playlistDir = tryThisSecond.toString();
			}
		} else {
			LOG.info("My Music found with WinFolderPath");
		}
		return new File(playlistDir);
	}
	
	/**
	 * Chooses the parser from the text after the last dot, case-insensitively: wpl, m3u or m3u8
	 * (both through the M3U parser), or zpl. A name without a dot, or with any other extension,
	 * throws PlaylistException. Whatever the source format, the USB side of the returned set holds
	 * WPL XML.
	 */
	public static PlaylistSet makeToUSBPlaylistSet(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		String name = playlist.getName();
		int i = name.lastIndexOf(".");
		if(i < 0) {
			throw new PlaylistException("This is not a valid Playlist");
		}
		String ext = name.substring(i+1);
		if(ext.equalsIgnoreCase("wpl")) {
			return makeWPLToUSBPlaylistSetWPL(playlist, ordered, noWPL, disableNameConvert, altLocation);
		} else if(ext.equalsIgnoreCase("m3u")) {
			return makeM3UToUSBPlaylistSetWPL(playlist, ordered, noWPL, disableNameConvert, altLocation);
		} else if(ext.equalsIgnoreCase("m3u8")) {
			return makeM3UToUSBPlaylistSetWPL(playlist, ordered, noWPL, disableNameConvert, altLocation);
		} else if(ext.equalsIgnoreCase("zpl")) {
			return makeZPLToUSBPlaylistSetWPL(playlist, ordered, noWPL, disableNameConvert, altLocation);
		} else {
			throw new PlaylistException("This is not a valid Playlist");
		}
	}
	
	/**
	 * WPL Only
	 */
	public static PlaylistSet makeWPLToUSBPlaylistSetWPL(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		// Builds the pair for a WPL source. The first Playlist keeps the file's original text and
		// parsed paths. The second is a new WPL document whose paths are rewritten for the USB
		// layout and which has no backing File.
		String linesep = System.getProperty("line.separator","\n");
		String trackIndent = "            ";
		PlaylistTitle title = getWPLPlaylistTitle(playlist);
		PlaylistTitle usbTitle;
		// Unless name conversion is disabled, the USB title goes through convertToASCII; that
		// converted title also names the ordered-list folder below.
		if(!disableNameConvert) {
			usbTitle = new PlaylistTitle(convertToASCII(title.getTitle()), title.getType());
		} else {
			usbTitle = new PlaylistTitle(title.getTitle(), title.getType());
		}
		String contents = getPlaylistContents(playlist);
		// get track list
		int headEnd = contents.indexOf("<seq>");
		// Takes the text between the first <seq> and </seq>; 5 is the length of <seq>. A file
		// missing either tag makes substring throw.
		int tailStart = contents.indexOf("</seq>");
		String trackSeq = contents.substring(headEnd + 5, tailStart);
		ArrayList<String> computerTracks = new ArrayList<String>();
		ArrayList<String> usbTracks = new ArrayList<String>();
		String usbSEQ = "";
		// Prefix that climbs out of the playlist's folder on the USB side; altLocation turns ..\
		// into ..\Music\.
		String dirLead = "..\\";
		if(altLocation) {
			dirLead = "..\\Music\\";
		}
		ArrayList<String> tracks = new ArrayList<String>();
		boolean found = true;
		// Each pass cuts the text from after <media src= (11 characters) up to the first following
		// />, then drops everything through that />, so entries are collected in file order.
		// Example: <media src="..\a.mp3" tid="x"/> yields "..\a.mp3" tid="x".
		while(found) {
			int trackStart = trackSeq.indexOf("<media src=");
			if(trackStart > -1) {
				int trackEnd = trackSeq.indexOf("/>");
				tracks.add(trackSeq.substring(trackStart + 11, trackEnd));
				trackSeq = trackSeq.substring(trackEnd + 2, trackSeq.length());
			} else {
				found = false;
			}
		}
		// Width for zero-padded ordered numbers: 12 tracks give (int)log10(12)+1 = 2, so track 3
		// becomes 03. With no tracks the value goes unused, because the loop below does not run.
		int digits = (int)Math.log10(tracks.size()) + 1;
		for(int i = 0; i < tracks.size(); i++) {
			String track = tracks.get(i);
			track = track.substring(1, track.length()); // Strip leading \"
			// The path ends at the next quote, so attributes after it are dropped: the example
			// above gives ..\a.mp3.
			int endOfFile = track.indexOf("\"");
			String trackFile = track.substring(0, endOfFile);
			// process track
			String usbTrackFile = trackFile;
			if(!disableNameConvert) {
				usbTrackFile = convertToASCII(trackFile);
			}
			// The computer side keeps the path exactly as read, even when ASCII conversion changes
			// the USB copy.
			computerTracks.add(trackFile);
			if(!ordered) {
				int complex = trackFile.indexOf("..\\..\\");
				int drive = trackFile.indexOf(":");
				boolean network = track.startsWith("\\\\");
				// Paths that climb two levels, contain a colon or start with \\ go under Scattered
				// Music, keeping at most their last two parent folders and dropping .. parents.
				// C:\Music\Artist\Album\Song.mp3 becomes ..\Scattered Music\Artist\Album\Song.mp3,
				// and ..\..\X\Song.mp3 becomes ..\Scattered Music\X\Song.mp3. C:\Song.mp3 has no
				// parent folder and lands in ..\Scattered Music\Uncatagorized\Song.mp3.
				if(complex > -1 || drive > -1 || network) {
					// make 'Scattered Music Path'
					String location = dirLead + "Scattered Music\\Uncatagorized";
					// The file part keeps its leading backslash, so location + file needs no
					// separator; a path with no backslash at all makes substring throw.
					int startOfFile = usbTrackFile.lastIndexOf("\\");
					String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
					String parents =  usbTrackFile.substring(0, startOfFile);
					int startOfFirstParent =  parents.lastIndexOf("\\");
					if(startOfFirstParent > -1) {
						String firstParent = parents.substring(startOfFirstParent, parents.length());
						if(firstParent.equals("\\..")) {
							firstParent = "";
						}
						location = dirLead + "Scattered Music" + firstParent;
						parents = parents.substring(0, startOfFirstParent);
						int startOfSecondParent = parents.lastIndexOf("\\");
						if(startOfSecondParent > -1) {
							String secondParent = parents.substring(startOfSecondParent, parents.length());
							if(secondParent.equals("\\..")) {
								secondParent = "";
							}
							location = dirLead + "Scattered Music" + secondParent + firstParent;
						}
					}
					usbTracks.add(location + file);
					// Each seq entry is a media element on its own indented line, the form the
					// extraction loop above reads back.
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;
				} else {
					// A simple relative path only has its first ..\ swapped for dirLead: with
					// altLocation, ..\Artist\Song.mp3 becomes ..\Music\Artist\Song.mp3. Any other
					// path is kept as is.
					if(usbTrackFile.startsWith("..\\")) {
						usbTrackFile = dirLead + usbTrackFile.substring(3);
					}						
					usbTracks.add(usbTrackFile);
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + usbTrackFile + "\"/>" + linesep;
				}
			} else {
				// Ordered mode ignores the source folders and puts every track in one folder named
				// after the USB title, numbered by position. With 12 tracks, title Mix and dirLead
				// ..\, the third track ..\Artist\Song.mp3 becomes ..\Ordered Lists\Mix\(03)
				// Song.mp3, or Mix\(03) Song.mp3 when noWPL clears the leader.
				String number = "" + (i + 1);
				StringBuilder zeros = new StringBuilder();
				for(int z = number.length(); z < digits; z++) {
					zeros.append("0");
				}
				number = zeros.toString() + number;
				int startOfFile = usbTrackFile.lastIndexOf("\\");
				String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
				// The file part holds exactly one backslash, its first character, so this replace
				// only inserts the number prefix.
				file = file.replace("\\", "\\(" + number + ") ");
				String folder = usbTitle.getTitle();
				// A title of exactly Music becomes the folder Music0 unless noWPL is set.
				if(folder.equals("Music") && !noWPL) {
					folder = folder + "0";
				}
				String orderedLeader = dirLead + "Ordered Lists\\";
				if(noWPL) {
					orderedLeader = "";
				}
				String location = orderedLeader + folder;
				usbTracks.add(location + file);
				usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;
			}
		}
		// build other contents
		StringBuilder usbHeadBuilder = new StringBuilder();
		// Head and tail are fixed XML around the generated seq entries; only the title comes from
		// the source.
		usbHeadBuilder.append(WPL_TYPE_DESCRIPTOR);
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("<smil>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <title>");
		usbHeadBuilder.append(usbTitle.getTitle());
		usbHeadBuilder.append("</title>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    </head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <body>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <seq>");
		usbHeadBuilder.append(linesep);
		StringBuilder usbTailBuilder = new StringBuilder();
		usbTailBuilder.append("        </seq>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("    </body>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("</smil>");
		usbTailBuilder.append(linesep);
		// build USB Playlist contents (usbContents)
		String usbContents = usbHeadBuilder.toString() + usbSEQ + usbTailBuilder.toString();
		// PlaylistSet takes the computer playlist first and the USB one second. Only the computer
		// side carries the source File, and both are WPL.
		return new PlaylistSet(new Playlist(title, contents, computerTracks, Playlist.TYPE_WPL, playlist), new Playlist(usbTitle, usbContents, usbTracks, Playlist.TYPE_WPL, null));
	}
	
	/**
	 * M3U or M3U8
	 */
	public static PlaylistSet makeM3UToUSBPlaylistSetWPL(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		// Same rewriting as the WPL builder, but tracks come from the lines of an M3U or M3U8
		// file. The source side is M3U, while the USB side is still WPL text.
		String linesep = System.getProperty("line.separator","\n");
		String trackIndent = "            ";
		PlaylistTitle title = getM3UPlaylistTitle(playlist);
		PlaylistTitle usbTitle;
		if(!disableNameConvert) {
			usbTitle = new PlaylistTitle(convertToASCII(title.getTitle()), title.getType());
		} else {
			usbTitle = new PlaylistTitle(title.getTitle(), title.getType());
		}
		String contents = getPlaylistContents(playlist);
		// get track list
		ArrayList<String> computerTracks = new ArrayList<String>();
		ArrayList<String> usbTracks = new ArrayList<String>();
		String usbSEQ = "";
		String dirLead = "..\\";
		if(altLocation) {
			dirLead = "..\\Music\\";
		}
		ArrayList<String> tracks = new ArrayList<String>();

		// Carriage returns are removed first, so CRLF and LF files split into the same lines.
		String trackLines = contents.replaceAll(Pattern.quote("\r"), "");
		String[] lines = trackLines.split(Pattern.quote("\n"));
		for (String line : lines) {
			char[] ca = line.toCharArray();
			StringBuilder builder = new StringBuilder();
			boolean directive = false;
			boolean start = true;
			boolean colon = false;
			// Leading spaces and tabs are skipped. A # as the first non-blank character marks a
			// directive line and ends the scan. Everything from the first non-blank character on
			// is copied, trailing blanks included.
			for (char c : ca) {
				if(start && c == '#') {
					directive = true;
					break;
				}
				// is drive?
				if(builder.length() == 1 && c == ':') {
					colon = true;
				}
				
				if (!((c == ' ' || c == '\t') && start)) {
					builder.append(c);
					start = false;
				}
			}
			if (directive || builder.length() <= 0) { // Empty Line or a directive, ignore
				continue;
			}
			char[] ta = builder.toString().toCharArray();// handle  slash
			StringBuilder trackBuilder = new StringBuilder();
			// Forward slashes become backslashes, so the later code can split on backslashes
			// alone.
			for (char t : ta) {
				if(t == '/') {
					trackBuilder.append('\\');
				} else {
					trackBuilder.append(t);
				}
			}
			String track = trackBuilder.toString();
			char first = track.charAt(0);
			// Paths without a drive letter that start with neither . nor \ are made explicitly
			// relative: Artist/Song.mp3 becomes .\Artist\Song.mp3. This also gives such paths the
			// backslash the file-name split needs.
			if(!colon) {
				if (first != '.' && first != '\\') {
					track = ".\\" + track;
				}
			}
			tracks.add(track);
		}
		// Same padding width rule as in the WPL builder.
		int digits = (int)Math.log10(tracks.size()) + 1;
		for(int i = 0; i < tracks.size(); i++) {
			String track = tracks.get(i);
			// process track
			String trackFile = track;
			String usbTrackFile = trackFile;
			if(!disableNameConvert) {
				usbTrackFile = convertToASCII(trackFile);
			}
			computerTracks.add(trackFile);
			if(!ordered) {
				// Same Scattered Music test and folder mapping as the WPL builder; a colon
				// anywhere in the path counts.
				boolean complex = track.contains("..\\..\\");
				boolean drive = track.contains(":");
				boolean network = track.startsWith("\\\\");
				if(complex || drive || network) {
					// make 'Scattered Music Path'
					String location = dirLead + "Scattered Music\\Uncatagorized";
					int startOfFile = usbTrackFile.lastIndexOf("\\");
					String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
					String parents =  usbTrackFile.substring(0, startOfFile);
					int startOfFirstParent =  parents.lastIndexOf("\\");
					if(startOfFirstParent > -1) {
						String firstParent = parents.substring(startOfFirstParent, parents.length());
						if(firstParent.equals("\\..")) {
							firstParent = "";
						}
						location = dirLead + "Scattered Music" + firstParent;
						parents = parents.substring(0, startOfFirstParent);
						int startOfSecondParent = parents.lastIndexOf("\\");
						if(startOfSecondParent > -1) {
							String secondParent = parents.substring(startOfSecondParent, parents.length());
							if(secondParent.equals("\\..")) {
								secondParent = "";
							}
							location = dirLead + "Scattered Music" + secondParent + firstParent;
						}
					}
					usbTracks.add(location + file);
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;	
				} else {
					// Only a leading parent step is replaced by dirLead, as in the WPL builder.
					if(usbTrackFile.startsWith("..\\") || usbTrackFile.startsWith("../")) {
						usbTrackFile = dirLead + usbTrackFile.substring(3);
					}						
					usbTracks.add(usbTrackFile);
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + usbTrackFile + "\"/>" + linesep;
				}
			} else {
				// The ordered branch logs each track, and the growing seq text, at INFO level.
				LOG.info("Ordered Track:" + usbTrackFile);
				String number = "" + (i + 1);
				StringBuilder zeros = new StringBuilder();
				for(int z = number.length(); z < digits; z++) {
					zeros.append("0");
				}
				number = zeros.toString() + number;
				int startOfFile = usbTrackFile.lastIndexOf("\\");
				String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
				file = file.replace("\\", "\\(" + number + ") ");
				String folder = usbTitle.getTitle();
				if(folder.equals("Music") && !noWPL) {
					folder = folder + "0";
				}
				String orderedLeader = dirLead + "Ordered Lists\\";
				if(noWPL) {
					orderedLeader = "";
				}
				String location = orderedLeader + folder;
				usbTracks.add(location + file);
				usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;
				LOG.info(usbSEQ);
			}
		}
		// build other contents
		StringBuilder usbHeadBuilder = new StringBuilder();
		usbHeadBuilder.append(WPL_TYPE_DESCRIPTOR);
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("<smil>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <title>");
		usbHeadBuilder.append(usbTitle.getTitle());
		usbHeadBuilder.append("</title>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    </head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <body>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <seq>");
		usbHeadBuilder.append(linesep);
		StringBuilder usbTailBuilder = new StringBuilder();
		usbTailBuilder.append("        </seq>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("    </body>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("</smil>");
		usbTailBuilder.append(linesep);
		// build USB Playlist contents (usbContents)
		String usbContents = usbHeadBuilder.toString() + usbSEQ + usbTailBuilder.toString();
		// The source side is M3U, matching the M3U title type, while the USB side is WPL text; the
		// computer-first order of PlaylistSet applies here too.
		return new PlaylistSet(new Playlist(title, contents, computerTracks, Playlist.TYPE_M3U, playlist), new Playlist(usbTitle, usbContents, usbTracks, Playlist.TYPE_WPL, null));
	}
	
	/**
	 * ZPL Only
	 */
	public static PlaylistSet makeZPLToUSBPlaylistSetWPL(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		// Parses a ZPL file exactly like WPL: the title comes from getWPLPlaylistTitle and the
		// tracks from the <seq> block, so both titles carry the WPL type and the USB side is WPL text.
		String linesep = System.getProperty("line.separator","\n");
		String trackIndent = "            ";
		PlaylistTitle title = getWPLPlaylistTitle(playlist);
		PlaylistTitle usbTitle;
		if(!disableNameConvert) {
			usbTitle = new PlaylistTitle(convertToASCII(title.getTitle()), title.getType());
		} else {
			usbTitle = new PlaylistTitle(title.getTitle(), title.getType());
		}
		String contents = getPlaylistContents(playlist);
		// get track list
		int headEnd = contents.indexOf("<seq>");
		int tailStart = contents.indexOf("</seq>");
		String trackSeq = contents.substring(headEnd + 5, tailStart);
		ArrayList<String> computerTracks = new ArrayList<String>();
		ArrayList<String> usbTracks = new ArrayList<String>();
		String usbSEQ = "";
		String dirLead = "..\\";
		if(altLocation) {
			dirLead = "..\\Music\\";
		}
		ArrayList<String> tracks = new ArrayList<String>();
		boolean found = true;
		while(found) {
			int trackStart = trackSeq.indexOf("<media src=");
			if(trackStart > -1) {
				int trackEnd = trackSeq.indexOf("/>");
				tracks.add(trackSeq.substring(trackStart + 11, trackEnd));
				trackSeq = trackSeq.substring(trackEnd + 2, trackSeq.length());
			} else {
				found = false;
			}
		}
		// Padding width as in the other builders.
		int digits = (int)Math.log10(tracks.size()) + 1;
		for(int i = 0; i < tracks.size(); i++) {
			String track = tracks.get(i);
			track = track.substring(1, track.length()); // Strip leading \"
			int endOfFile = track.indexOf("\"");
			String trackFile = track.substring(0, endOfFile);
			// process track
			String usbTrackFile = trackFile;
			if(!disableNameConvert) {
				usbTrackFile = convertToASCII(trackFile);
			}
			computerTracks.add(trackFile);
			if(!ordered) {
				int complex = trackFile.indexOf("..\\..\\");
				int drive = trackFile.indexOf(":");
				boolean network = track.startsWith("\\\\");
				if(complex > -1 || drive > -1 || network) {
					// make 'Scattered Music Path'
					String location = dirLead + "Scattered Music\\Uncatagorized";
					int startOfFile = usbTrackFile.lastIndexOf("\\");
					String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
					String parents =  usbTrackFile.substring(0, startOfFile);
					int startOfFirstParent =  parents.lastIndexOf("\\");
					if(startOfFirstParent > -1) {
						String firstParent = parents.substring(startOfFirstParent, parents.length());
						if(firstParent.equals("\\..")) {
							firstParent = "";
						}
						location = dirLead + "Scattered Music" + firstParent;
						parents = parents.substring(0, startOfFirstParent);
						int startOfSecondParent = parents.lastIndexOf("\\");
						if(startOfSecondParent > -1) {
							String secondParent = parents.substring(startOfSecondParent, parents.length());
							if(secondParent.equals("\\..")) {
								secondParent = "";
							}
							location = dirLead + "Scattered Music" + secondParent + firstParent;
						}
					}
					usbTracks.add(location + file);
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;
				} else {
					if(usbTrackFile.startsWith("..\\")) {
						usbTrackFile = dirLead + usbTrackFile.substring(3);
					}						
					usbTracks.add(usbTrackFile);
					usbSEQ = usbSEQ + trackIndent + "<media src=\"" + usbTrackFile + "\"/>" + linesep;
				}
			} else {
				String number = "" + (i + 1);
				StringBuilder zeros = new StringBuilder();
				for(int z = number.length(); z < digits; z++) {
					zeros.append("0");
				}
				number = zeros.toString() + number;
				int startOfFile = usbTrackFile.lastIndexOf("\\");
				String file = usbTrackFile.substring(startOfFile, usbTrackFile.length());
				file = file.replace("\\", "\\(" + number + ") ");
				String folder = usbTitle.getTitle();
				if(folder.equals("Music") && !noWPL) {
					folder = folder + "0";
				}
				String orderedLeader = dirLead + "Ordered Lists\\";
				if(noWPL) {
					orderedLeader = "";
				}
				String location = orderedLeader + folder;
				usbTracks.add(location + file);
				usbSEQ = usbSEQ + trackIndent + "<media src=\"" + location + file + "\"/>" + linesep;
			}
		}
		// build other contents
		StringBuilder usbHeadBuilder = new StringBuilder();
		usbHeadBuilder.append(WPL_TYPE_DESCRIPTOR);
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("<smil>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <title>");
		usbHeadBuilder.append(usbTitle.getTitle());
		usbHeadBuilder.append("</title>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    </head>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("    <body>");
		usbHeadBuilder.append(linesep);
		usbHeadBuilder.append("        <seq>");
		usbHeadBuilder.append(linesep);
		StringBuilder usbTailBuilder = new StringBuilder();
		usbTailBuilder.append("        </seq>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("    </body>");
		usbTailBuilder.append(linesep);
		usbTailBuilder.append("</smil>");
		usbTailBuilder.append(linesep);
		// build USB Playlist contents (usbContents)
		String usbContents = usbHeadBuilder.toString() + usbSEQ + usbTailBuilder.toString();
		return new PlaylistSet(new Playlist(title, contents, computerTracks, Playlist.TYPE_WPL, playlist), new Playlist(usbTitle, usbContents, usbTracks, Playlist.TYPE_WPL, null));
	}
	
	/**
	 * Builds the WPL-based set, then replaces the USB contents with an M3U list made from the USB
	 * track paths. Each path has &amp; and &apos; turned back into & and ', and its backslashes
	 * turned into forward slashes: ..\Scattered Music\A&amp;B\x.mp3 becomes ../Scattered
	 * Music/A&B/x.mp3. The stored track list itself stays unchanged.
	 */
	public static PlaylistSet makeToUSBPlaylistSetM3U(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		// \r\n is used only when the line.separator property is absent.
		String linesep = System.getProperty("line.separator","\r\n");
		PlaylistSet wpl = makeToUSBPlaylistSet(playlist, ordered, noWPL, disableNameConvert, altLocation);
		Playlist usb = wpl.getUSBPlaylist();
		ArrayList<String> tracks = usb.getTracks();
		StringBuilder builder = new StringBuilder();
		builder.append(M3U_TYPE_DESCRIPTOR);
		builder.append(linesep);
		for(String track: tracks) {
			String filteredTrack = getFilteredString(track);
			String linuxTrack = filteredTrack.replaceAll(Pattern.quote("\\"), "/");
			builder.append(linuxTrack);
			builder.append(linesep);
		}
		usb.setContents(builder.toString());
		// Marks the USB side as M3U text, the same type M3U titles carry.
		usb.setContentType(Playlist.TYPE_M3U);
		return wpl;
	}
	
	public static PlaylistSet makeToUSBPlaylistSetM3U8(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation) throws Exception {
		// Unlike the M3U variant, this always uses \n, whatever the platform separator.
		String linesep = "\n";
		PlaylistSet wpl = makeToUSBPlaylistSet(playlist, ordered, noWPL, disableNameConvert, altLocation);
		Playlist usb = wpl.getUSBPlaylist();
		ArrayList<String> tracks = usb.getTracks();
		StringBuilder builder = new StringBuilder();
		builder.append(M3U_TYPE_DESCRIPTOR);
		builder.append(linesep);
		for(String track: tracks) {
			String filteredTrack = getFilteredString(track);
			String linuxTrack = filteredTrack.replaceAll(Pattern.quote("\\"), "/");
			builder.append(linuxTrack);
			builder.append(linesep);
		}
		usb.setContents(builder.toString());
		// TYPE_M3U8 is set only here.
		usb.setContentType(Playlist.TYPE_M3U8);
		return wpl;
	}
	
	/**
	 * Reuses the WPL text unchanged except for its header line, which becomes the ZPL one; the ZPL
	 * type matches what getZPLPlaylistTitle assigns.
	 */
	public static PlaylistSet makeToUSBPlaylistSetZPL(File playlist, boolean ordered, boolean noWPL, boolean disableNameConvert, boolean altLocation)throws Exception {
		PlaylistSet wpl = makeToUSBPlaylistSet(playlist, ordered, noWPL, disableNameConvert, altLocation);
		Playlist usb = wpl.getUSBPlaylist();
		String contents = usb.getContents();
		String zplContents = contents.replace(WPL_TYPE_DESCRIPTOR, ZPL_TYPE_DESCRIPTOR);
		usb.setContents(zplContents);
		usb.setContentType(Playlist.TYPE_ZPL);
		return wpl;
	}
	
	/**
	 * Reverse direction: only .wpl and .m3u names are accepted, case-insensitively, and m3u8, zpl
	 * or anything else throws PlaylistException.
	 */
	public static PlaylistSet makeToComputerPlaylistSet(File playlist) throws Exception {
		String name = playlist.getName();
		int i = name.lastIndexOf(".");
		if(i < 0) {
			throw new PlaylistException("This is not a valid Playlist");
		}
		String ext = name.substring(i+1);
		if(ext.equalsIgnoreCase("wpl")) {
			return makeToComputerPlaylistSetWPL(playlist);
		} else if(ext.equalsIgnoreCase("m3u")) {
			return makeToComputerPlaylistSetM3U(playlist);
		} else {
			throw new PlaylistException("This is not a valid Playlist");
		}
	}
	
	/**
	 * WPL Only
	 */
	public static PlaylistSet makeToComputerPlaylistSetWPL(File playlist) throws Exception {
		// Reads a WPL playlist from the USB side and builds the computer copy. It keeps the file's
		// own text before <seq> and from </seq> onward, and regenerates only the media entries.
		String linesep = System.getProperty("line.separator","\n");
		// WPL
		String trackIndent = "            ";
		PlaylistTitle title = getWPLPlaylistTitle(playlist);
		String contents = getPlaylistContents(playlist);
		// get track list
		int headEnd = contents.indexOf("<seq>");
		// head ends with <seq> plus a separator and tail starts at </seq>, so computerSEQ fits
		// between them with one entry per line.
		String head = contents.substring(0, headEnd + 5) + linesep;
		int tailStart = contents.indexOf("</seq>");
		String tail = contents.substring(tailStart, contents.length());
		String trackSeq = contents.substring(headEnd + 5, tailStart);
		ArrayList<String> computerTracks = new ArrayList<String>();
		ArrayList<String> usbTracks = new ArrayList<String>();
		String computerSEQ = "";
		ArrayList<String> tracks = new ArrayList<String>();
		boolean found = true;
		// Same media-entry scan as the USB builders.
		while(found) {
			int trackStart = trackSeq.indexOf("<media src=");
			if(trackStart > -1) {
				int trackEnd = trackSeq.indexOf("/>");
				tracks.add(trackSeq.substring(trackStart + 11, trackEnd));
				trackSeq = trackSeq.substring(trackEnd + 2, trackSeq.length());
			} else {
				found = false;
			}
		}
		for(int i = 0; i < tracks.size(); i++) {
			String track = tracks.get(i);
			track = track.substring(1, track.length()); // Strip leading \"
			int endOfFile = track.indexOf("\"");
			String trackFile = track.substring(0, endOfFile);
			// process track
			usbTracks.add(trackFile);
			// Paths are rebased under ..\SyncBack Music\. Text after an existing SyncBack Music
			// folder is kept (14 characters plus the following separator, hence 15), then a
			// leading ..\ is dropped. ..\Scattered Music\Artist\x.mp3 becomes ..\SyncBack
			// Music\Scattered Music\Artist\x.mp3, while ..\SyncBack Music\Artist\x.mp3 maps to
			// itself.
			int syncedBack = trackFile.indexOf("SyncBack Music");
			if(syncedBack > -1) {
				trackFile = trackFile.substring(syncedBack + 15, trackFile.length());
			}
			if(trackFile.startsWith("..\\")) {
				trackFile = trackFile.substring(3, trackFile.length());
			}
			trackFile = "..\\SyncBack Music\\" + trackFile;
			computerTracks.add(trackFile);
			computerSEQ = computerSEQ + trackIndent + "<media src=\"" + trackFile + "\"/>" + linesep;
		}
		// build computer Playlist contents (computerContents)
		String computerContents = head + computerSEQ + tail;
		// Here the second, USB-side Playlist carries the source File and the new computer one has
		// none, the reverse of the USB builders.
		return new PlaylistSet(new Playlist(title, computerContents, computerTracks, Playlist.TYPE_WPL, null), new Playlist(title, contents, usbTracks, Playlist.TYPE_WPL, playlist));
	}
	
	/**
	 * M3U counterpart of the method above. It parses lines exactly as makeM3UToUSBPlaylistSetWPL
	 * does, then writes a fresh #EXTM3U list of the rebased paths, and both sides are M3U.
	 */
	public static PlaylistSet makeToComputerPlaylistSetM3U(File playlist) throws Exception {
		LOG.info("Entering Make To Computer Playlist M3U");
		String linesep = System.getProperty("line.separator","\n");
		// m3u
		PlaylistTitle title = getM3UPlaylistTitle(playlist);
		String contents = getPlaylistContents(playlist);
		// get track list
		ArrayList<String> computerTracks = new ArrayList<String>();
		ArrayList<String> usbTracks = new ArrayList<String>();
		StringBuilder computerM3U = new StringBuilder();
		computerM3U.append(M3U_TYPE_DESCRIPTOR);
		computerM3U.append(linesep);
		ArrayList<String> tracks = new ArrayList<String>();
		
		// Same line cleanup and path normalisation as the M3U USB builder; the two must be kept in
		// step.
		String trackLines = contents.replaceAll(Pattern.quote("\r"), "");
		String[] lines = trackLines.split(Pattern.quote("\n"));
		for (String line : lines) {
			char[] ca = line.toCharArray();
			StringBuilder builder = new StringBuilder();
			boolean directive = false;
			boolean start = true;
			boolean colon = false;
			for (char c : ca) {
				if(start && c == '#') {
					directive = true;
					break;
				}
				// is drive?
				if(builder.length() == 1 && c == ':') {
					colon = true;
				}
				
				if (!((c == ' ' || c == '\t') && start)) {
					builder.append(c);
					start = false;
				}
			}
			if (directive || builder.length() <= 0) { // Empty Line or a directive, ignore
				continue;
			}
			char[] ta = builder.toString().toCharArray();// handle  slash
			StringBuilder trackBuilder = new StringBuilder();
			for (char t : ta) {
				if(t == '/') {
					trackBuilder.append('\\');
				} else {
					trackBuilder.append(t);
				}
			}
			String track = trackBuilder.toString();
			char first = track.charAt(0);
			if(!colon) {
				if (first != '.' && first != '\\') {
					track = ".\\" + track;
				}
			}
			tracks.add(track);
		}
		for(int i = 0; i < tracks.size(); i++) {
			String track = tracks.get(i);
			// process track
			String trackFile = track;
			usbTracks.add(trackFile);
			// Same SyncBack Music rebasing as the WPL version. A path normalised above to
			// .\Song.mp3 starts with .\, not ..\, so it becomes ..\SyncBack Music\.\Song.mp3.
			int syncedBack = trackFile.indexOf("SyncBack Music");
			if(syncedBack > -1) {
				trackFile = trackFile.substring(syncedBack + 15, trackFile.length());
			}
			if(trackFile.startsWith("..\\")) {
				trackFile = trackFile.substring(3, trackFile.length());
			}
			trackFile = "..\\SyncBack Music\\" + trackFile;
			computerTracks.add(trackFile);
			computerM3U.append(trackFile);
			computerM3U.append(linesep);
		}
		return new PlaylistSet(new Playlist(title, computerM3U.toString(), computerTracks, Playlist.TYPE_M3U, null), new Playlist(title, contents, usbTracks, Playlist.TYPE_M3U, playlist));
	}
	
	
	/**
	 * Dispatches on the extension after the last dot, case-insensitively, to the WPL, ZPL or M3U
	 * reader, with m3u8 using the M3U reader. No dot, or an unknown extension, throws
	 * PlaylistException.
	 */
	public static PlaylistTitle getPlaylistTitle(File pl) throws PlaylistException {
		String name = pl.getName();
		int i = name.lastIndexOf(".");
		if(i < 0) {
			throw new PlaylistException("This is not a valid Playlist File Name");
		}
		String ext = name.substring(i+1);
		if(ext.equalsIgnoreCase("wpl")) {
			return getWPLPlaylistTitle(pl);
		} else if(ext.equalsIgnoreCase("zpl")) {
			return getZPLPlaylistTitle(pl);
		} else if(ext.equalsIgnoreCase("m3u")) {
			return getM3UPlaylistTitle(pl);
		} else if(ext.equalsIgnoreCase("m3u8")) {
			return getM3UPlaylistTitle(pl);
		} else {
			throw new PlaylistException("This is not a valid Playlist File Name");
		}
	}
	
	/**
	 * Reads the whole file to find the title; a read failure is logged and rethrown as
	 * PlaylistException without its cause.
	 */
	private static PlaylistTitle getWPLPlaylistTitle(File pl) throws PlaylistException {
		String contents = null;
		String title = null;
		try {
			contents = getPlaylistContents(pl);
		} catch (Exception e) {
			String error = "Could not read Playlist contents to retrieve Title";
			LOG.log(Level.INFO, error,e);
			throw new PlaylistException(error);
		}
		// 7 is the length of <title>, so the title is the text between the first <title> and
		// </title> tags.
		int start = contents.indexOf("<title>") + 7;
		int end = contents.indexOf("</title>");
		if(start >= 0 && end > start) {
			title = contents.substring(start, end);
		} else {
			// The fallback title is the file name before the last .wpl, with & and ' escaped as
			// XML entities so it can sit in a title element; getFilteredString reverses these two.
			// Mix & Match.wpl gives Mix &amp; Match. A name lacking .wpl, or starting with it,
			// throws.
			String fn = pl.getName();
			int wpl = fn.toLowerCase().lastIndexOf(".wpl");
			if(wpl <= 0) {
				throw new PlaylistException("This is not a valid WPL Playlist");
			}
			title = fn.substring(0, wpl);
			title = title.replace("&", "&amp;");
			title = title.replace("'", "&apos;");
		}
		return new PlaylistTitle(title, Playlist.TYPE_WPL);
	}
	
	/**
	 * Works like getWPLPlaylistTitle, but looks for .zpl in the fallback and tags the title with
	 * the ZPL type.
	 */
	private static PlaylistTitle getZPLPlaylistTitle(File pl) throws PlaylistException {
		String contents = null;
		String title = null;
		try {
			contents = getPlaylistContents(pl);
		} catch (Exception e) {
			String error = "Could not read Playlist contents to retrieve Title";
			LOG.log(Level.INFO, error,e);
			throw new PlaylistException(error);
		}
		int start = contents.indexOf("<title>") + 7;
		int end = contents.indexOf("</title>");
		if(start >= 0 && end > start) {
			title = contents.substring(start, end);
		} else {
			String fn = pl.getName();
			int zpl = fn.toLowerCase().lastIndexOf(".zpl");
			if(zpl <= 0) {
				throw new PlaylistException("This is not a valid ZPL Playlist");
			}
			title = fn.substring(0, zpl);
			title = title.replace("&", "&amp;");
			title = title.replace("'", "&apos;");
		}
		return new PlaylistTitle(title, Playlist.TYPE_ZPL);
	}
	
	/**
	 * The title is the file name before its last dot and is never read from the contents. A name
	 * with no dot, or whose only dot comes first, throws; a.b.m3u gives a.b.
	 */
	private static PlaylistTitle getM3UPlaylistTitle(File playlist) throws PlaylistException {
		String fn = playlist.getName();
		int i = fn.lastIndexOf(".");
		if(i > 0) {
			return new PlaylistTitle(fn.substring(0, i), Playlist.TYPE_M3U);
		} else {
			throw new PlaylistException("This is not a valid MP3 Playlist");
		}
	}
	
	/**
	 * Reads the file line by line with FileReader, so the platform default charset applies, and
	 * rejoins the lines with line.separator. Every line, the last included, ends with that
	 * separator, so original CRLF or LF endings are normalised. An IOException is logged and
	 * rethrown as PlaylistException.
	 */
	public static String getPlaylistContents(File playlist) throws Exception{
		String linesep = System.getProperty("line.separator","\n");
		StringBuilder contents = new StringBuilder();
		try (BufferedReader input = new BufferedReader(new FileReader(playlist))) {
            String line;
            while ((line = input.readLine()) != null) {
            	contents.append(line);
            	contents.append(linesep);
            }
        } catch(IOException ex) {
        	String error = "Unable To Read Playlist";
			LOG.log(Level.INFO, error, ex);
			throw new PlaylistException(error);
        }
		return contents.toString();
	}
	
    /**
     * Creates the parent folder first, found from the last backslash in the path, so only
     * backslash-separated paths get their folders made here. FileWriter then replaces any existing
     * file with the whole string in the platform default charset. An IOException is logged and
     * rethrown as PlaylistException naming the path.
     */
    public static void writePlaylistContents(File playlist, String playlistContents) throws Exception {
    	// Make the out directory
    	int filePos = playlist.toString().lastIndexOf("\\");
    	String outdir = null;
    	if(filePos > -1 && filePos < playlist.toString().length()) {
    		outdir = playlist.toString().substring(0, filePos);
    	}
    	if(outdir != null) {
    		File outDir = new File(outdir);
    		if(!outDir.exists()) {
    			outDir.mkdirs();
    		}
    	}
		// Write file
    	try (BufferedWriter output = new BufferedWriter(new FileWriter(playlist))) {
            output.write(playlistContents, 0, playlistContents.length());
        } catch(IOException ex) {
        	String error = "Unable To Write a Playlist File:\n" + playlist.toString();
			LOG.log(Level.INFO, error, ex);
			throw new PlaylistException(error);
        }
	}
    
    /**
     * Turns a stored track path back into a File after undoing the &amp; and &apos; escapes.
     */
    public static File getFilteredTrackFile(String track) {
		return  new File(getFilteredString(track));
	}
	
	/**
	 * Only these two entities are decoded, the same two that the WPL and ZPL title readers escape.
	 */
	public static String getFilteredString(String text) {
		String filtered = text;
		filtered = filtered.replace("&amp;", "&");
		filtered = filtered.replace("&apos;", "'");
		return filtered;
	}
	
	/**
	 * Makes a name ASCII-only. The commons-lang3 stripAccents call first removes diacritics (é to
	 * e). Each remaining non-ASCII char then becomes U plus four hex digits, and a surrogate pair
	 * becomes two such codes. Ж (U+0416) gives U0416, so each such character grows to five.
	 */
	public static String convertToASCII(String in) {
		String stripped = org.apache.commons.lang3.StringUtils.stripAccents(in);
		char[] ca = stripped.toCharArray();
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for(i = 0; i < ca.length; i++) {
			char c = ca[i];
			// The guard on i keeps the pair read in bounds; a lone high surrogate at the very end
			// goes through the plain non-ASCII branch instead.
			if(Character.isHighSurrogate(c) && i < (ca.length - 1)) {
				builder.append("U");
				builder.append(charToHex(c));
				i++;
				c = ca[i];
				builder.append("U");
				builder.append(charToHex(c));
			} else if (!org.apache.commons.lang3.CharUtils.isAscii(c)) {
				builder.append("U");
				builder.append(charToHex(c));
			} else {
				builder.append(c);
			}
		}
		String result = builder.toString();
		// too long with hex codes: fall back to one ASCII char per non-ASCII char
		if(result.length() > 245) {
			ca = stripped.toCharArray();
			builder = new StringBuilder();
			for(i = 0; i < ca.length; i++) {
				char c = ca[i];
				if(Character.isHighSurrogate(c) && i < (ca.length - 1)) {
					i++;
					c = ca[i];
					builder.append(charToAscii(c));
				} else if (!org.apache.commons.lang3.CharUtils.isAscii(c)) {
					builder.append(charToAscii(c));
				} else {
					builder.append(c);
				}
			}
			return builder.toString();
		}
		return result;
	}
	
	/**
	 * Renders a char as four uppercase hex digits, high byte first: 0x0416 gives 04 then 16, that
	 * is 0416.
	 */
	private static String charToHex(char c) {
	    byte hi = (byte) (c >>> 8);
	    byte lo = (byte) (c & 0xff);
	    return byteToHex(hi) + byteToHex(lo);
	}
	
	/**
	 * The shift on a negative byte sign-extends, but the 0x0f mask keeps only the wanted nibble:
	 * (byte)0xD8 is -40, -40 >> 4 is -3, and -3 & 0x0f is 13, giving D.
	 */
	private static String byteToHex(byte b) {
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}
	
	/**
	 * Folds a char to one letter or digit by summing its four 4-bit nibbles: sums 0-25 map to A-Z,
	 * 26-51 to a-z and 52-61 to 0-9. 0x0416 has nibbles 6, 1, 4 and 0, sum 11, giving L. Different
	 * characters can share a sum and so give the same output.
	 */
	private static char charToAscii(char c) {
		byte one = (byte) (c & 0x0f);
		byte two = (byte) ((c >> 4) & 0x0f);
		byte three = (byte) ((c >> 8) & 0x0f);
		byte four = (byte) ((c >> 12) & 0x0f);
		int i = one + two + three + four;
		char ch;
		if(i < 26) {
			ch = (char)(65 + i);
		} else if((i - 26) < 26) {
			ch = (char)(97 + (i - 26));
		} else if((i - 26 - 26) < 10) {
			ch = (char)(48 + (i - 26 - 26));
		} else {
			ch = '-';
		}
		return ch;
	}
}
