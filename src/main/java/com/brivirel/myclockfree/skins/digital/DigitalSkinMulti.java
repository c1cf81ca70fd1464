/*
 * Tinted digital skin. It repeats the BaseDigitalSkin binding and time-update logic directly on
 * AbstractSkin, and applies the color from SkinTypePreference.loadSkinColor as a MULTIPLY color
 * filter to the digits, separator, AM/PM markers and weekday views. init binds all views, so
 * updateSettings and refresh rely on it having run. Each refresh reads one Calendar and redraws
 * only the values that differ from the inherited cached ones, setting the filter again after each
 * image change. The background bitmap is built once by hue-rotating the blue background in
 * tintBitmap and is cached in the inherited background field.
 */
package com.brivirel.myclockfree.skins.digital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageView;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.utils.Utils;

import java.util.Calendar;

public class DigitalSkinMulti extends AbstractSkin {

  private static final int[] DAY_NUMBERS = new int[] {
      Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
      Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY
  };

  private int[] dayOfWeekResIds;
  private int[] dayOfWeekBgResIds;

  protected int[] bigNumResIds;
  protected int[] smallNumResIds;

  protected int[] amPmResIds;
  protected int[] amPmBgResIds;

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

  private SparseArray<ImageView> dayOfWeekViews;

  /**
   * Every use ORs in 0xFF000000, forcing the alpha byte to 255 so the filter color is opaque, e.g.
   * 0x003366CC becomes 0xFF3366CC.
   */
  private int tintColor;

  /**
   * Kept so tintBitmap can reach the resources needed to decode the background.
   */
  private Context context;

  public DigitalSkinMulti(Context context) {
    super(context);
    this.context = context;
    tintColor = SkinTypePreference.loadSkinColor(context);

  }

  public DigitalSkinMulti(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    tintColor = SkinTypePreference.loadSkinColor(context);
  }

  /**
   * These getters follow the same order rules as BaseDigitalSkin's abstract ones: Sunday first,
   * digits 0 to 9, AM before PM.
   */
  protected int[] getDayOfWeekResIdArray() {
    return new int[] {
        DrawableIds.digital_sun, DrawableIds.digital_mon, DrawableIds.digital_tue, DrawableIds.digital_wed, DrawableIds.digital_thu,
        DrawableIds.digital_fri, DrawableIds.digital_sat
    };
  }

  protected int[] getDayOfWeekBgResIdArray() {
    return new int[] {
        DrawableIds.digital_sun_bg, DrawableIds.digital_mon_bg, DrawableIds.digital_tue_bg, DrawableIds.digital_wed_bg, DrawableIds.digital_thu_bg,
        DrawableIds.digital_fri_bg, DrawableIds.digital_sat_bg
    };
  }

  protected int[] getBigNumResIdArray() {
    return new int[] {
        DrawableIds.digital_big_number_0, DrawableIds.digital_big_number_1, DrawableIds.digital_big_number_2, DrawableIds.digital_big_number_3,
        DrawableIds.digital_big_number_4, DrawableIds.digital_big_number_5, DrawableIds.digital_big_number_6, DrawableIds.digital_big_number_7,
        DrawableIds.digital_big_number_8, DrawableIds.digital_big_number_9
    };
  }

  protected int[] getSmallNumResIdArray() {
    return new int[] {
        DrawableIds.digital_small_number_0, DrawableIds.digital_small_number_1, DrawableIds.digital_small_number_2, DrawableIds.digital_small_number_3,
        DrawableIds.digital_small_number_4, DrawableIds.digital_small_number_5, DrawableIds.digital_small_number_6, DrawableIds.digital_small_number_7,
        DrawableIds.digital_small_number_8, DrawableIds.digital_small_number_9
    };
  }

  protected int[] getAmPmResIdArray() {
    return new int[] {
        DrawableIds.digital_am,
        DrawableIds.digital_pm
    };
  }

  protected int[] getAmPmBgResIdArray() {
    return new int[] {
        DrawableIds.digital_am_bg,
        DrawableIds.digital_pm_bg
    };
  }

  @Override
  public int getBackgroundResId() {
    return DrawableIds.digital_background_blue;
  }

  /**
   * Builds the tinted background on the first call and reuses it afterwards, requesting System.gc
   * before decoding. If tintBitmap returns null or anything throws, the exception is swallowed,
   * null is returned and the next call tries again.
   */
  @Override public Bitmap getSkinBackground() {
    try {
      System.gc();
      if ((background == null) && (getBackgroundResId() != noResourceId)) {
        background = tintBitmap(getBackgroundResId());
      }
    } catch (Exception e){}
    return background;
  }

  protected int getBigNumberBgResId() {
    return DrawableIds.digital_big_number_8_bg;
  }

  protected int getSmallNumberBgResId() {
    return DrawableIds.digital_small_number_8_bg;
  }

  protected int getSprtResId() {
    return DrawableIds.digital_big_number_sprt;
  }

  @Override
  protected void init(Context context) {
    super.init(context);
    // init assigns context and tintColor itself, so it does not depend on whether the
    // constructor's assignments have run before it is called.
    this.context = context;
    tintColor = SkinTypePreference.loadSkinColor(context);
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
    // MULTIPLY scales each channel of the image by the tint, so white areas take the tint color
    // and black areas stay black.
    image.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);

    amView = (ImageView) findViewById(ViewIds.am);
    pmView = (ImageView) findViewById(ViewIds.pm);
    amView.setImageResource(amPmResIds[0]);
    pmView.setImageResource(amPmResIds[1]);
    amView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    pmView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);

    hoursDigit1 = (ImageView) findViewById(ViewIds.hours_dig1);
    hoursDigit2 = (ImageView) findViewById(ViewIds.hours_dig2);
    minutesDigit1 = (ImageView) findViewById(ViewIds.minutes_dig1);
    minutesDigit2 = (ImageView) findViewById(ViewIds.minutes_dig2);
    secondsDigit1 = (ImageView) findViewById(ViewIds.seconds_dig1);
    secondsDigit2 = (ImageView) findViewById(ViewIds.seconds_dig2);

    // Unlike BaseDigitalSkin, no background is set on the hour and minute digits here.
    secondsDigit1.setBackgroundResource(smallNumberBgResId);
    secondsDigit2.setBackgroundResource(smallNumberBgResId);

    amView.setBackgroundResource(amPmBgResIds[0]);
    pmView.setBackgroundResource(amPmBgResIds[1]);

    secondsDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    secondsDigit2.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    amView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    pmView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);

    dayOfWeekViews = new SparseArray<ImageView>();
    // Each weekday view is looked up once and keyed by its id for updateDayOfWeek and resetCache.
    for (int k : DAY_NUMBERS) {
      int i = dayViewId(k);
      dayOfWeekViews.put(i, (ImageView) findViewById(i));
    }
  }

  @Override
  protected int getLayoutResourceId() {
    return LayoutIds.digital_skin_multi;
  }

  @Override
  public void updateSettings() {
    super.updateSettings();
    // With seconds off, the seconds digits show their tinted background drawable, and refresh
    // skips updateSeconds.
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
    secondsDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    secondsDigit2.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
  }

  protected void updateHourAndAmPm(Calendar calendar) {
    if (show12Hour) {
      int amPm = calendar.get(Calendar.AM_PM);
      // The markers change only when AM_PM differs from cachedAmPm, and the tint filter is set on
      // both after each image swap.
      if (cachedAmPm != amPm) {
        cachedAmPm = amPm;
        if (amPm == Calendar.AM) {
          amView.setImageResource(amPmResIds[Calendar.AM]);
          pmView.setImageResource(amPmBgResIds[Calendar.PM]);
          amView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
          pmView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
        } else {
          amView.setImageResource(amPmBgResIds[Calendar.AM]);
          pmView.setImageResource(amPmResIds[Calendar.PM]);
          amView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
          pmView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
        }
      }

      // Calendar.HOUR runs 0 to 11, so midnight and noon are shown as 12.
      int hour = calendar.get(Calendar.HOUR);
      setHour(hour == 0 ? 12 : hour);
    } else {
      // In 24-hour mode both markers show their tinted background drawables on every refresh, and
      // the hour comes from HOUR_OF_DAY.
      amView.setImageResource(amPmBgResIds[0]);
      pmView.setImageResource(amPmBgResIds[1]);
      amView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      pmView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      setHour(calendar.get(Calendar.HOUR_OF_DAY));
    }
  }

  @SuppressLint("NewApi")
  protected void setHour(int hour) {
    // On each hour change the separator image and its tint are set again before the digits are
    // redrawn. For example 21 draws 2 and 1, and 9 draws a blank and 9 in 12-hour mode or 0 and 9
    // in 24-hour mode.
    if (cachedHour != hour) {
      android.widget.ImageView image = (android.widget.ImageView) findViewById(ViewIds.sprt);
      image.setImageResource(getSprtResId());
      image.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);

      cachedHour = hour;

      if (hour >= 10) {
        hoursDigit1.setImageResource(bigNumResIds[hour / 10]);
        hoursDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      } else if (show12Hour) {
        // A null bitmap leaves the tens digit empty for single-digit hours in 12-hour mode.
        hoursDigit1.setImageBitmap(null);
        hoursDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      } else {
        hoursDigit1.setImageResource(bigNumResIds[0]);
        hoursDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);

      }
      hoursDigit2.setImageResource(bigNumResIds[hour % 10]);
      hoursDigit2.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    }
  }

  protected void updateDayOfWeek(Calendar calendar) {
    // Redraws the seven views only when the day changes. The current day gets its drawable plus
    // background, the others get their background drawable, and index k - 1 maps the 1-based
    // Calendar day to the arrays, e.g. Friday (6) uses index 5.
    int day = calendar.get(Calendar.DAY_OF_WEEK);
    if (cachedDayOfWeek != day) {
      cachedDayOfWeek = day;
      for (int k: DAY_NUMBERS) {
        ImageView imageView = dayOfWeekViews.get(dayViewId(k));
        if (k == day) {
          imageView.setImageResource(dayOfWeekResIds[k - 1]);
          imageView.setBackgroundResource(dayOfWeekBgResIds[k - 1]);
          imageView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
        } else {
          imageView.setImageResource(dayOfWeekBgResIds[k - 1]);
          imageView.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
        }
      }
    }
  }

  protected void updateMinutes(Calendar calendar) {
    // Minutes split into tens and units with the tens digit always drawn, e.g. 5 shows 0 and 5 and
    // 59 shows 5 and 9.
    int m = calendar.get(Calendar.MINUTE);
    if (cachedMinute != m) {
      cachedMinute = m;
      minutesDigit1.setImageResource(bigNumResIds[m / 10]);
      minutesDigit2.setImageResource(bigNumResIds[m % 10]);
      minutesDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      minutesDigit2.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
    }
  }

  protected void updateSeconds(Calendar calendar) {
    // Same split as minutes using the small digit drawables.
    int s = calendar.get(Calendar.SECOND);
    if (s != cachedSecond) {
      cachedSecond = s;
      secondsDigit1.setImageResource(smallNumResIds[s / 10]);
      secondsDigit2.setImageResource(smallNumResIds[s % 10]);
      secondsDigit1.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
      secondsDigit2.setColorFilter(tintColor | 0xFF000000, PorterDuff.Mode.MULTIPLY);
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

  // Decodes the drawable and draws it through a hue-rotating color matrix chosen from the dominant tint channel.
  @SuppressLint("NewApi")
  private Bitmap tintBitmap(int drawableId) {
    // Stays null if the canvas step throws. A failed decode yields a null bitmap, so getWidth
    // throws before the try, and the exception reaches the caller.
    Bitmap result = null;
    Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
    int width = backgroundBitmap.getWidth(), height = backgroundBitmap.getHeight();
    ColorMatrix cM = new ColorMatrix();

    // Channels are scaled to the range 0 to 255/256, and only their relative order matters below,
    // e.g. tint 0x3366CC gives r 0.199, g 0.398 and b 0.797.
    float r = (float) Color.red(tintColor) / (float) 256;
    float g = (float) Color.green(tintColor) / (float) 256;
    float b = (float) Color.blue(tintColor) / (float) 256;

    // The four tests are mutually exclusive, so at most one rotation is set: red dominant rotates
    // 180 degrees about the red axis, blue dominant 240 about blue, green dominant 180 about
    // green, and equal red and green above blue 90 about red. The 0x3366CC example is blue
    // dominant and gets 240 degrees; ties such as a grey tint match none and keep the identity
    // matrix, so the background is drawn unchanged.
    if ((r > g) && (r > b)) {
      cM.setRotate(0, 180);
    }
    if ((b > g) && (b > r)) {
      cM.setRotate(2, 240);
    }
    if ((g > b) && (g > r)) {
      cM.setRotate(1, 180);
    }
    if ((g == r) && (g > b)) {
      cM.setRotate(0, 90);
    }

    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cM);

    Paint paint = new Paint();
    paint.setColorFilter(filter);
    // A bitmap covering the whole decoded image serves as the draw source.
    Bitmap alpha = Bitmap.createBitmap(backgroundBitmap, 0, 0, width, height);

    try {
      // A Canvas can only draw into a mutable bitmap, hence the new mutable ARGB_8888 bitmap.
      result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas drawOnCanvas = new Canvas(result);
      // Drawing through the paint applies the color matrix to every pixel of the source.
      drawOnCanvas.drawBitmap(alpha, 0, 0, paint);
      return result;
    } catch (Exception e) {
      return null;
    }
  }
}
