/*
 * Re-exports eighteen R.layout ids as int constants under the same names, so callers can reach the
 * layouts through this class. Each constant holds the same value as its R.layout field. A new
 * entry needs a matching layout resource, because without one R has no field to copy.
 */
package com.brivirel.myclockfree;

/** The app's layout resources under the names the code uses. */
public final class LayoutIds {
    /**
     * The constants are kept in alphabetical order of name.
     */
    public static final int action_bar_custom = R.layout.action_bar_custom;
    public static final int activity_search_locations = R.layout.activity_search_locations;
    public static final int add_location = R.layout.add_location;
    public static final int button_cancel_apply_panel = R.layout.button_cancel_apply_panel;
    public static final int clock_widget_settings = R.layout.clock_widget_settings;
    public static final int digital_skin = R.layout.digital_skin;
    public static final int digital_skin_multi = R.layout.digital_skin_multi;
    public static final int location_row = R.layout.location_row;
    public static final int pager_with_tabs = R.layout.pager_with_tabs;
    public static final int preference_set_time = R.layout.preference_set_time;
    public static final int preference_volume = R.layout.preference_volume;
    public static final int skin_antique = R.layout.skin_antique;
    public static final int skin_preference = R.layout.skin_preference;
    public static final int thinline_skin = R.layout.thinline_skin;
    public static final int titled_edittext = R.layout.titled_edittext;
    public static final int two_line_text_checkbox = R.layout.two_line_text_checkbox;
    public static final int two_line_text_switch = R.layout.two_line_text_switch;
    public static final int two_line_text_with_icons = R.layout.two_line_text_with_icons;
}
