package com.talvato.android.quinoa.lib.helpers;

/**
 * Number conversions for event output.
 */
public final class MathHelper {
    private MathHelper() {
    }

    /**
     * The float's shortest decimal form as a double: 0.1f gives 0.1, not 0.10000000149011612.
     */
    public static double toDouble(float value) {
        return Double.parseDouble(Float.toString(value));
    }
}
