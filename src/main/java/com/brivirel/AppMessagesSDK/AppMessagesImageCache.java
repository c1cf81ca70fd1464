package com.brivirel.AppMessagesSDK;

import android.content.Context;

import java.io.File;

/**
 * Folder for the images of the messages, in the app's cache.
 */
public final class AppMessagesImageCache {

    private AppMessagesImageCache() {
    }

    public static void init(Context context) {
        new File(context.getCacheDir(), "app_messages_images").mkdirs();
    }
}
