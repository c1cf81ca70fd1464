/*
 * One shared FontConfig whose light sans-serif typeface for temperatures is created once, when the
 * class loads.
 */
package com.brivirel.weather.config;

import android.graphics.Typeface;

/**
 * Typefaces of the weather screens.
 */
public class FontConfig {

    private static final FontConfig instance = new FontConfig();

    public static FontConfig getInstance() {
        return instance;
    }

    public final Typeface temperatureTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
}
