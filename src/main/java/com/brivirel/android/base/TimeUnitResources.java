/*
 * Holds four fixed integer resource ids named for day, week, month and year.
 */
package com.brivirel.android.base;

public final class TimeUnitResources {

  public static final int day = 2132017401;

  public static final int month = 2132017686;

  public static final int week = 2132018292;

  public static final int year = 2132018307;
}
