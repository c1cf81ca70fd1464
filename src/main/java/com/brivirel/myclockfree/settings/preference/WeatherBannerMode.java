package com.brivirel.myclockfree.settings.preference;

/** What the main screen's weather banner does: open Weather Live, show the banner, or nothing. */
public enum WeatherBannerMode {
    OPEN_WEATHER_LIVE, SHOW_BANNER, DISABLED;

    /** An unknown name gives SHOW_BANNER. */
    public static WeatherBannerMode fromName(String name) {
        for (WeatherBannerMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return SHOW_BANNER;
    }
}
