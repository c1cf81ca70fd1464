package com.brivirel.helpmorelib;

import android.content.Context;

/**
 * Start of the help-more library: the app calls init once with its config.
 */
public class HelpMoreManger {

    private static Context context;
    private static HelpConfig helpConfig;

    public static void init(Context context, HelpConfig config) {
        HelpMoreManger.context = context.getApplicationContext();
        helpConfig = config;
    }

    public static Context getContext() {
        return context;
    }

    public static HelpConfig getHelpConfig() {
        return helpConfig;
    }
}
