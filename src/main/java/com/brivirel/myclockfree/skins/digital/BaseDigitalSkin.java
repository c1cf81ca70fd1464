/*
 * Common base for image-based digital clock skins. Subclasses only supply drawable ids for digits,
 * weekday labels, AM/PM markers and their backgrounds; this class inflates the shared digital
 * layout, binds the ImageViews in init and updates them from the current time. init must run
 * before updateSettings or refresh, because it caches the id arrays and view references those
 * methods use. Each refresh reads one Calendar and updates seconds, weekday, minutes and then hour
 * with AM/PM. Each update compares the new value against an inherited cached value and touches
 * views only when it has changed.
 */
package com.brivirel.myclockfree.skins.digital;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.utils.Utils;

import java.util.Calendar;

public abstract class BaseDigitalSkin extends AbstractSkin {

  /**
   * Calendar's day constants, SUNDAY (1) through SATURDAY (7); subtracting 1 from each gives
   * indexes 0 to 6 into the weekday arrays.
   */
  private static final int[] DAY_NUMBERS = new int[] {
      Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
      Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};

  /**
   * Weekday drawables indexed by Calendar day minus 1: the first array gives the current day's
   * image, the second gives the other days' image and the current day's background.
   */
  private int[] dayOfWeekResIds;
  private int[] dayOfWeekBgResIds;

  /**
   * Digit drawables indexed by the digit value, so each array must hold ten entries, 0 to 9.
   */
  protected int[] bigNumResIds;
  protected int[] smallNumResIds;

  /**
   * Two-entry arrays indexed by Calendar.AM (0) and Calendar.PM (1).
   */
  protected int[] amPmResIds;
  protected int[] amPmBgResIds;

  /**
   * Backgrounds set behind every big hour/minute digit and every small seconds digit; resetSeconds
   * also uses the small one as the image of a hidden seconds digit.
   */
  protected int bigNumberBgResId;
  protected int smallNumberBgResId;

  private ImageView amView;
  private ImageView pmView;
  private ImageView hoursDigit1;
  private ImageView hoursDigit2;
  private ImageView minutesDigit1;
  private ImageView minutesDigit2;
  private ImageView secondsDigit1;
  private ImageView secondsDigit2;

  /**
   * Weekday views keyed by the view id that dayViewId returns.
   */
  private SparseArray<ImageView> dayOfWeekViews;

  public BaseDigitalSkin(Context context) {
    super(context);
  }

  public BaseDigitalSkin(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected abstract int[] getDayOfWeekResIdArray();
  protected abstract int[] getDayOfWeekBgResIdArray();

  protected abstract int[] getBigNumResIdArray();
  protected abstract int[] getSmallNumResIdArray();

  protected abstract int[] getAmPmResIdArray();
  protected abstract int[] getAmPmBgResIdArray();

  protected abstract int getBigNumberBgResId();
  protected abstract int getSmallNumberBgResId();

  protected abstract int getSprtResId();

  @Override
  protected void init(Context context) {
    super.init(context);
    // The abstract getters are called once and their results cached. Subclasses must therefore
    // return arrays of the sizes the update methods index: seven weekday entries, ten digits and
    // two AM/PM entries.
    dayOfWeekResIds = getDayOfWeekResIdArray();
    dayOfWeekBgResIds = getDayOfWeekBgResIdArray();
    bigNumResIds = getBigNumResIdArray();
    smallNumResIds = getSmallNumResIdArray();
    amPmResIds = getAmPmResIdArray();
    amPmBgResIds = getAmPmBgResIdArray();
    bigNumberBgResId = getBigNumberBgResId();
    smallNumberBgResId = getSmallNumberBgResId();

    ImageView image = (android.widget.ImageView) findViewById(ViewIds.sprt);
    image.setImageResource(getSprtResId());

    amView = (ImageView) findViewById(ViewIds.am);
    pmView = (ImageView) findViewById(ViewIds.pm);
    // Both markers start with their active drawable until updateHourAndAmPm replaces them.
    amView.setImageResource(amPmResIds[0]);
    pmView.setImageResource(amPmResIds[1]);

    hoursDigit1 = (ImageView) findViewById(ViewIds.hours_dig1);
    hoursDigit2 = (ImageView) findViewById(ViewIds.hours_dig2);
    minutesDigit1 = (ImageView) findViewById(ViewIds.minutes_dig1);
    minutesDigit2 = (ImageView) findViewById(ViewIds.minutes_dig2);
    secondsDigit1 = (ImageView) findViewById(ViewIds.seconds_dig1);
    secondsDigit2 = (ImageView) findViewById(ViewIds.seconds_dig2);

    hoursDigit1.setBackgroundResource(bigNumberBgResId);
    hoursDigit2.setBackgroundResource(bigNumberBgResId);
    minutesDigit1.setBackgroundResource(bigNumberBgResId);
    minutesDigit2.setBackgroundResource(bigNumberBgResId);
    secondsDigit1.setBackgroundResource(smallNumberBgResId);
    secondsDigit2.setBackgroundResource(smallNumberBgResId);

    amView.setBackgroundResource(amPmBgResIds[0]);
    pmView.setBackgroundResource(amPmBgResIds[1]);

    // Each of the seven weekday views is looked up once and keyed by id, so updateDayOfWeek and
    // resetCache avoid repeated findViewById calls.
    dayOfWeekViews = new SparseArray<ImageView>();
    for (int k : DAY_NUMBERS) {
      int i = dayViewId(k);
      dayOfWeekViews.put(i, (ImageView) findViewById(i));
    }
  }

  @Override
  protected int getLayoutResourceId() {
    return LayoutIds.digital_skin;
  }

  @Override
  public void updateSettings() {
    super.updateSettings();
    // With seconds off, the seconds digits are replaced by their background drawable; refresh then
    // skips updateSeconds, so they stay that way.
    if (!showSeconds) {
      resetSeconds();
    }

    // With the weekday off, all seven day views lose their image and refresh skips
    // updateDayOfWeek.
    if (!showDayOfWeek) {
      resetCache();
    }
  }

  @Override
  public void refresh() {
    // A single Calendar snapshot feeds every update, so all fields shown in one refresh come from
    // the same instant.
    Calendar calendar = Utils.getCurrentCalendar();
    if (showSeconds) {
      updateSeconds(calendar);
    }
    if (showDayOfWeek) {
      updateDayOfWeek(calendar);
    }
    updateMinutes(calendar);
    updateHourAndAmPm(calendar);
  }

  /**
   * Clears the image of every weekday view, listed by view id; backgrounds set by updateDayOfWeek
   * are left in place.
   */
  protected void resetCache() {
    int[] days = new int[]{
        ViewIds.sun, ViewIds.mon, ViewIds.tue, ViewIds.wed, ViewIds.thu, ViewIds.fri, ViewIds.sat};

    for (int i: days) {
      dayOfWeekViews.get(i).setImageBitmap(null);
    }
  }

  protected void resetSeconds() {
    secondsDigit1.setImageResource(smallNumberBgResId);
    secondsDigit2.setImageResource(smallNumberBgResId);
  }

  protected void updateHourAndAmPm(Calendar calendar) {
    // In 12-hour mode only the current half-day marker shows its active drawable and the other
    // shows its background drawable; the markers are redrawn only when AM_PM differs from
    // cachedAmPm.
    if (show12Hour) {
      int amPm = calendar.get(Calendar.AM_PM);
      if (cachedAmPm != amPm) {
        cachedAmPm = amPm;
        if (amPm == Calendar.AM) {
          // Calendar.AM is 0 and Calendar.PM is 1, so they index the two-entry arrays directly.
          amView.setImageResource(amPmResIds[Calendar.AM]);
          pmView.setImageResource(amPmBgResIds[Calendar.PM]);
        } else {
          amView.setImageResource(amPmBgResIds[Calendar.AM]);
          pmView.setImageResource(amPmResIds[Calendar.PM]);
        }
      }

      // Calendar.HOUR runs 0 to 11, so midnight and noon read 0 and are shown as 12; for example
      // 00:30 gives HOUR 0 and displays 12.
      int hour = calendar.get(Calendar.HOUR);
      setHour(hour == 0 ? 12 : hour);
    } else {
      // In 24-hour mode both markers show their background drawables on every refresh, and the
      // hour comes from HOUR_OF_DAY, 0 to 23.
      amView.setImageResource(amPmBgResIds[0]);
      pmView.setImageResource(amPmBgResIds[1]);
      setHour(calendar.get(Calendar.HOUR_OF_DAY));
    }
  }

  /**
   * Splits the hour into tens and units digits, e.g. 15 selects bigNumResIds[1] and
   * bigNumResIds[5]. A single-digit hour gets a blank tens digit in 12-hour mode (9 shows as " 9")
   * and a leading zero in 24-hour mode (09). Nothing is redrawn while the hour equals cachedHour.
   */
  protected void setHour(int hour) {
    if (cachedHour != hour) {
      cachedHour = hour;

      if (hour >= 10) {
        hoursDigit1.setImageResource(bigNumResIds[hour / 10]);
      } else if (show12Hour) {
        hoursDigit1.setImageDrawable(null);
        hoursDigit1.setBackgroundResource(bigNumberBgResId);
      } else {
        hoursDigit1.setImageResource(bigNumResIds[0]);
        hoursDigit1.setBackgroundResource(bigNumberBgResId);
      }
      hoursDigit2.setImageResource(bigNumResIds[hour % 10]);
    }
  }

  /**
   * Redraws the seven views only when the day changes. The current day gets its drawable as image
   * with its background drawable behind it, and every other day gets its background drawable as
   * image. Index k - 1 maps Calendar's 1-based day to the 0-based arrays, e.g. Wednesday (4) uses
   * index 3.
   */
  protected void updateDayOfWeek(Calendar calendar) {
    int day = calendar.get(Calendar.DAY_OF_WEEK);
    if (cachedDayOfWeek != day) {
      cachedDayOfWeek = day;
      for (int k: DAY_NUMBERS) {
        ImageView imageView = dayOfWeekViews.get(dayViewId(k));
        if (k == day) {
          imageView.setImageResource(dayOfWeekResIds[k - 1]);
          imageView.setBackgroundResource(dayOfWeekBgResIds[k - 1]);
        } else {
          imageView.setImageResource(dayOfWeekBgResIds[k - 1]);
        }
      }
    }
  }

  protected void updateMinutes(Calendar calendar) {
    // Minutes 0 to 59 split into tens and units, and the tens digit is always drawn, e.g. 7 shows
    // as 0 and 7.
    int m = calendar.get(Calendar.MINUTE);
    if (cachedMinute != m) {
      cachedMinute = m;
      minutesDigit1.setImageResource(bigNumResIds[m / 10]);
      minutesDigit2.setImageResource(bigNumResIds[m % 10]);
    }
  }

  protected void updateSeconds(Calendar calendar) {
    // Same tens/units split as the minutes, using the small digit drawables, e.g. 42 shows 4 and
    // 2.
    int s = calendar.get(Calendar.SECOND);
    if (s != cachedSecond) {
      cachedSecond = s;
      secondsDigit1.setImageResource(smallNumResIds[s / 10]);
      secondsDigit2.setImageResource(smallNumResIds[s % 10]);
    }
  }

  /**
   * Maps a Calendar day constant to its weekday view id; any other value falls back to the Sunday
   * view.
   */
  protected int dayViewId(int dayOfWeek) {
    int viewId = ViewIds.sun;
    switch (dayOfWeek) {
      case Calendar.SUNDAY:
        viewId = ViewIds.sun;
        break;
      case Calendar.MONDAY:
        viewId = ViewIds.mon;
        break;
      case Calendar.TUESDAY:
        viewId = ViewIds.tue;
        break;
      case Calendar.WEDNESDAY:
        viewId = ViewIds.wed;
        break;
      case Calendar.THURSDAY:
        viewId = ViewIds.thu;
        break;
      case Calendar.FRIDAY:
        viewId = ViewIds.fri;
        break;
      case Calendar.SATURDAY:
        viewId = ViewIds.sat;
        break;
    }
    return viewId;
  }

}
