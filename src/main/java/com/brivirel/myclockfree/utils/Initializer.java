package com.brivirel.myclockfree.utils;

import android.content.Context;

/** Prepares the helpers the screens read at once: display metrics and typefaces. */
public final class Initializer {
    private static final Initializer instance = new Initializer();

    public static Initializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        Utils.getScreenResolution(context);
        FontUtils.getInstance();
        FontManager.getInstance();
    }
}
