package com.brivirel.myclockfree.utils;

import android.app.Application;
import android.content.Context;

import com.brivirel.myclockfree.utils.config.market.BaseBuildConfig;

/**
 * Prepares the helpers the screens read at once: display metrics and typefaces; at the application's
 * start also the market build config that the older Applications started (keys, help, AppMessages).
 */
public final class Initializer {
    private static final Initializer instance = new Initializer();

    public static Initializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        Utils.getScreenResolution(context);
        FontUtils.getInstance();
        FontManager.getInstance();
        if (context instanceof Application) {
            BaseBuildConfig.getCurrentBuildConfig(context).init((Application) context);
        }
    }
}
