/*
 * Keeps one shared, mutable set of clock-face typefaces built from system families on first use;
 * invalidate() rebuilds every field in place, so holders of the instance see the new values.
 */
package com.brivirel.myclockfree.utils;

import android.graphics.Typeface;

/** The clock faces' typefaces, from the system's families; invalidate() reloads them. */
public final class FontUtils {
    private static FontUtils instance;

    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public Typeface boldTypeface;
    public Typeface defaultTypeface;
    public Typeface typeface;

    private FontUtils() {
        invalidate();
    }

    public static FontUtils getInstance() {
        if (instance == null) {
            instance = new FontUtils();
        }
        return instance;
    }

    public void invalidate() {
        lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);
        defaultTypeface = Typeface.DEFAULT;
        // After each rebuild the general typeface starts as the light one.
        typeface = lightTypeface;
    }
}
