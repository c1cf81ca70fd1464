package com.brivirel.myclockfree.utils;

/**
 * The UI colour of each clock face (AppSettings clock_config): the digital faces 1 white, 2 yellow,
 * 3 red, 4 green and 5 blue tint the screen; the other faces keep white.
 */
public final class ThemeUtils {
    private static final ThemeUtils instance = new ThemeUtils();
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFF00, 0xFFFF0000, 0xFF00A800, 0xFF007FDD};

    public static ThemeUtils getInstance() {
        return instance;
    }

    public static boolean isThemed(int clockConfig) {
        return clockConfig > 0 && clockConfig < COLORS.length;
    }

    public static int getThemeColor(int clockConfig) {
        return isThemed(clockConfig) ? COLORS[clockConfig] : COLORS[0];
    }
}
