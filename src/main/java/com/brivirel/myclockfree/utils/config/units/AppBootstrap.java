/*
 * Lazily creates one shared instance on the first get and hands out its single UnitSet, so every
 * caller sees the same unit object.
 */
package com.brivirel.myclockfree.utils.config.units;

import android.content.Context;

/**
 * The app's one holder of its UnitSet.
 */
public class AppBootstrap {
    private static AppBootstrap sInstance;

    private final UnitSet mUnitSet = new UnitSet();

    /**
     * Synchronized so that two threads making the first call at the same moment cannot each create
     * an instance.
     */
    public static synchronized AppBootstrap get(Context context) {
        if (sInstance == null) {
            sInstance = new AppBootstrap();
        }
        return sInstance;
    }

    public UnitSet getUnitSet() {
        return mUnitSet;
    }
}
