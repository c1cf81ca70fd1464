package com.brivirel.myclockfree;

/** The app's integer resources under the names the code uses. */
public final class IntegerIds {
    public static final int max_volume_level = R.integer.max_volume_level;
}
