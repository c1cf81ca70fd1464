package com.brivirel.help;

import java.io.File;

/**
 * The help and more pages per language: in the assets under help/, and as downloaded copies in the
 * app's files folder that the help screen sets when it opens.
 */
public final class HelpManager {
    static File filesDir = new File(".");

    public static String getHelpAssetPath(String languageCode) {
        return "help/" + languageCode + "/help.html";
    }

    public static String getMoreAssetPath(String languageCode) {
        return "help/" + languageCode + "/more.html";
    }

    public static String getHelpLocalPath(String languageCode) {
        return new File(filesDir, getHelpAssetPath(languageCode)).getPath();
    }

    public static String getMoreLocalPath(String languageCode) {
        return new File(filesDir, getMoreAssetPath(languageCode)).getPath();
    }
}
