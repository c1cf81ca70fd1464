package com.brivirel.myclockfree;

/** The app's styleable resources under the names the code uses. */
public final class Styleables {
    public static final int[] AlarmTimePicker = R.styleable.AlarmTimePicker;
}
