/*
 * Names a set of int constants so callers can refer to them by name instead of by value. Each is a
 * static final int initialized with a literal, which makes it a compile-time constant: javac
 * copies the value into every class that uses it. That lets the constants serve as switch case
 * labels, but a changed value reaches callers only after they are recompiled.
 */
package com.brivirel.weather;

/**
 * Final and holding only constants. The groups below do not overlap, so every value is distinct,
 * yet the compiler would accept a duplicate.
 */
public final class WeatherDrawables {

    /**
     * Nineteen consecutive values, 2131231032 through 2131231050, one per name in declaration
     * order.
     */
    public static final int common_full_open_on_phone = 2131231032;
    public static final int common_google_signin_btn_icon_dark = 2131231033;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231034;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231035;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231036;
    public static final int common_google_signin_btn_icon_disabled = 2131231037;
    public static final int common_google_signin_btn_icon_light = 2131231038;
    public static final int common_google_signin_btn_icon_light_focused = 2131231039;
    public static final int common_google_signin_btn_icon_light_normal = 2131231040;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231041;
    public static final int common_google_signin_btn_text_dark = 2131231042;
    public static final int common_google_signin_btn_text_dark_focused = 2131231043;
    public static final int common_google_signin_btn_text_dark_normal = 2131231044;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231045;
    public static final int common_google_signin_btn_text_disabled = 2131231046;
    public static final int common_google_signin_btn_text_light = 2131231047;
    public static final int common_google_signin_btn_text_light_focused = 2131231048;
    public static final int common_google_signin_btn_text_light_normal = 2131231049;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231050;
    /**
     * Two values, 2131231074 and 2131231075, after a gap of 24 from the group above.
     */
    public static final int googleg_disabled_color_18 = 2131231074;
    public static final int googleg_standard_color_18 = 2131231075;
    /**
     * Twelve consecutive values, 2131231215 through 2131231226.
     */
    public static final int notification_action_background = 2131231215;
    public static final int notification_bg = 2131231216;
    public static final int notification_bg_low = 2131231217;
    public static final int notification_bg_low_normal = 2131231218;
    public static final int notification_bg_low_pressed = 2131231219;
    public static final int notification_bg_normal = 2131231220;
    public static final int notification_bg_normal_pressed = 2131231221;
    public static final int notification_icon_background = 2131231222;
    public static final int notification_template_icon_bg = 2131231223;
    public static final int notification_template_icon_low_bg = 2131231224;
    public static final int notification_tile_bg = 2131231225;
    public static final int notify_panel_notification_icon_bg = 2131231226;

    /**
     * Thirty-one consecutive values, 2131231541 through 2131231571. The four-digit number in the
     * names skips, so it is no offset into the values: wsymbol_0006_mist is 2131231545, directly
     * after wsymbol_0004 at 2131231544.
     */
    public static final int wsymbol_0001_sunny = 2131231541;
    public static final int wsymbol_0002_sunny_intervals = 2131231542;
    public static final int wsymbol_0003_white_cloud = 2131231543;
    public static final int wsymbol_0004_black_low_cloud = 2131231544;
    public static final int wsymbol_0006_mist = 2131231545;
    public static final int wsymbol_0007_fog = 2131231546;
    public static final int wsymbol_0008_clear_sky_night = 2131231547;
    public static final int wsymbol_0009_light_rain_showers = 2131231548;
    public static final int wsymbol_0010_heavy_rain_showers = 2131231549;
    public static final int wsymbol_0011_light_snow_showers = 2131231550;
    public static final int wsymbol_0012_heavy_snow_showers = 2131231551;
    public static final int wsymbol_0013_sleet_showers = 2131231552;
    public static final int wsymbol_0016_thundery_showers = 2131231553;
    public static final int wsymbol_0017_cloudy_with_light_rain = 2131231554;
    public static final int wsymbol_0018_cloudy_with_heavy_rain = 2131231555;
    public static final int wsymbol_0019_cloudy_with_light_snow = 2131231556;
    public static final int wsymbol_0020_cloudy_with_heavy_snow = 2131231557;
    public static final int wsymbol_0021_cloudy_with_sleet = 2131231558;
    public static final int wsymbol_0024_thunderstorms = 2131231559;
    /**
     * From here to the end every name carries a night suffix, continuing the same run: 0025 is
     * 2131231560, right after 0024 at 2131231559.
     */
    public static final int wsymbol_0025_light_rain_showers_night = 2131231560;
    public static final int wsymbol_0026_heavy_rain_showers_night = 2131231561;
    public static final int wsymbol_0027_light_snow_showers_night = 2131231562;
    public static final int wsymbol_0028_heavy_snow_showers_night = 2131231563;
    public static final int wsymbol_0029_sleet_showers_night = 2131231564;
    public static final int wsymbol_0032_thundery_showers_night = 2131231565;
    public static final int wsymbol_0033_cloudy_with_light_rain_night = 2131231566;
    public static final int wsymbol_0034_cloudy_with_heavy_rain_night = 2131231567;
    public static final int wsymbol_0035_cloudy_with_light_snow_night = 2131231568;
    public static final int wsymbol_0036_cloudy_with_heavy_snow_night = 2131231569;
    public static final int wsymbol_0037_cloudy_with_sleet_night = 2131231570;
    public static final int wsymbol_0040_thunderstorms_night = 2131231571;


}
