/*
 * Stand-in for a Windows folder-lookup library (known-folder paths by CSIDL code). It works the
 * two folders SyncPlaylist asks for out of the environment and the user's home folder.
 */
package com.openviewdesign.winutility;

import java.io.File;
import java.io.IOException;

public class WinFolder {

    private static final int CSIDL_MYMUSIC = 13;
    private static final int CSIDL_APPDATA = 26;

    public String getFolderLocation(int csidl) throws IOException {
        String home = System.getProperty("user.home");
        switch (csidl) {
            case CSIDL_APPDATA:
                String appData = System.getenv("APPDATA");
                return appData != null ? appData : home + File.separator + "AppData" + File.separator + "Roaming";
            case CSIDL_MYMUSIC:
                return home + File.separator + "Music";
            default:
                throw new IOException("Unknown folder code " + csidl);
        }
    }
}
