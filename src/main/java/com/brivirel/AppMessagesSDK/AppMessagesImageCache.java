package com.brivirel.AppMessagesSDK;

import android.content.Context;

import java.io.File;

/**
 * Folder for the images of the messages, in the app's cache.
 */
public final class AppMessagesImageCache {

    private static File cacheDir;

    private AppMessagesImageCache() {
    }

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "app_messages_images");
        cacheDir.mkdirs();
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
