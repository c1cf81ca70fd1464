/*
 * Lazily builds one shared holder of system sans-serif typefaces for the alarm, timer and banner
 * screens; the fields are final, so they never change once the instance exists.
 */
package com.brivirel.myclockfree.utils;

import android.graphics.Typeface;

/** The typefaces of the alarm, timer and banner screens, from the system's families. */
public final class FontManager {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static FontManager instance;

    public final Typeface primaryTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public final Typeface mainTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    /**
     * timerTypeface and mainThin come from the same thin family, as regularTypeface and
     * bodyTypeface share plain sans-serif.
     */
    public final Typeface timerTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    public final Typeface mainThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    public final Typeface titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public final Typeface bodyTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }
}
