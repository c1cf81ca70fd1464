/*
 * Holds four fixed integer resource ids, one per unit: day, week, month, year.
 */
package com.brivirel.android.base;

public final class PluralResources {

  public static final int day_plurals = 2131886082;

  public static final int month_plurals = 2131886083;

  public static final int week_plurals = 2131886091;

  public static final int year_plurals = 2131886092;
}
