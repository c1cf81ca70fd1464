package com.brivirel.help;

import android.app.Application;

import java.io.File;

/**
 * The help and more pages per language: in the assets under the build's help folder, and as
 * downloaded copies in the app's files folder (on external storage when set to use the SD card).
 */
public final class HelpManager {
    static Application application;
    static HelpNameGenerator nameGenerator;
    static boolean useSd;
    static File filesDir = new File(".");

    public static void init(Application app, HelpNameGenerator generator) {
        application = app;
        nameGenerator = generator;
        filesDir = app.getFilesDir();
    }

    public static void setUseSd(boolean useSd) {
        HelpManager.useSd = useSd;
    }

    private static String directory() {
        return nameGenerator != null ? nameGenerator.helpFilesDirectory : "help/";
    }

    private static File localDir() {
        File external = useSd && application != null ? application.getExternalFilesDir(null) : null;
        return external != null ? external : filesDir;
    }

    public static String getHelpAssetPath(String languageCode) {
        return directory() + languageCode + "/help.html";
    }

    public static String getMoreAssetPath(String languageCode) {
        return directory() + languageCode + "/more.html";
    }

    public static String getHelpLocalPath(String languageCode) {
        return new File(localDir(), getHelpAssetPath(languageCode)).getPath();
    }

    public static String getMoreLocalPath(String languageCode) {
        return new File(localDir(), getMoreAssetPath(languageCode)).getPath();
    }
}
