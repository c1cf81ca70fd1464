/*
 * Exposes the six widget dimen resource ids as int constants with the same names as their R.dimen
 * fields: a width and a height for each of the 4x2, 4x3 and 4x4 sizes.
 */
package com.brivirel.myclockfree;

/** The app's dimen resources under the names the code uses. */
public final class DimenIds {
    public static final int widget_4x2_height = R.dimen.widget_4x2_height;
    public static final int widget_4x2_width = R.dimen.widget_4x2_width;
    public static final int widget_4x3_height = R.dimen.widget_4x3_height;
    public static final int widget_4x3_width = R.dimen.widget_4x3_width;
    public static final int widget_4x4_height = R.dimen.widget_4x4_height;
    public static final int widget_4x4_width = R.dimen.widget_4x4_width;
}
