/*
 * Re-exports five R.xml ids under their resource names: the settings category list and the
 * advanced, display, help and weather category screens.
 */
package com.brivirel.myclockfree;

/** The app's xml resources under the names the code uses. */
public final class XmlIds {
    public static final int settings_categories = R.xml.settings_categories;
    public static final int settings_cotegory_advanced = R.xml.settings_cotegory_advanced;
    public static final int settings_cotegory_display = R.xml.settings_cotegory_display;
    public static final int settings_cotegory_help = R.xml.settings_cotegory_help;
    public static final int settings_cotegory_weather = R.xml.settings_cotegory_weather;
}
