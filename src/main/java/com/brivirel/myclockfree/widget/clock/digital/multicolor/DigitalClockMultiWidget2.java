/*
 * Draws a recolorable digital clock widget from image drawables tinted toward a user color: hours,
 * minutes, seconds, AM/PM, day of week, next alarm and a brightness-keyed background. updateWidget
 * builds settings for one widget id and calls updateWidgetViews. That method resolves the color,
 * reads the current time and redraws each part only when its value differs from the one stored in
 * WidgetSettings, or when the fullRedraw field is false. Tinting goes through tintResource or
 * tintScaledResource. For RemoteViews targets the tinted bitmaps are kept in a process-wide
 * LruCache keyed by image name plus color. onUpdate also starts WidgetUpdateService when it is not
 * already listed as running.
 */
package com.brivirel.myclockfree.widget.clock.digital.multicolor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import androidx.collection.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.DateUtil;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.clock.digital.BaseDigitalClockProvider;
import com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService;

import java.text.ParseException;
import java.util.Calendar;

/**
 * Abstract: concrete widgets such as the 4x2 class subclass it and supply the widget type and the
 * drawable id arrays.
 */
public abstract class DigitalClockMultiWidget2 extends BaseDigitalClockProvider {

    /**
     * Holds the last context passed to any entry point. tintResource, tintScaledResource and the
     * subclass resource getters read it, so an entry point must set it before drawing.
     */
    Context context;

    /**
     * Settings of the widget being drawn, replaced on each updateWidgetViews call. onReceive and
     * getSavedColor use whatever the last call left, which is null before the first draw.
     */
    private WidgetSettings widgetSettings;

    /**
     * Tint color, resolved on each updateWidgetViews call before anything is drawn. It drives both
     * the hue choice in the tint methods and the cache-key suffix, so it must be set before
     * setCachedImage or setScaledImage run.
     */
    private int color;
    private int appWidgetId;
    /**
     * Time parts of the current pass, recomputed on every call; calHour ends up in display form, 0
     * to 23 or 1 to 12 after the 12-hour fix-up.
     */
    private int calHour;
    private int calMinute;
    private int day;
    private int seconds;

    /**
     * Cache budget in kilobytes is one eighth of the heap limit: for example, a 64 MB limit gives
     * 65536 KB and a cacheSize of 8192 KB.
     */
    final int maxCacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxCacheKb / 8;
    /**
     * Static, so one cache serves every instance in the process. It is built once, by onEnabled or
     * lazily by cacheBitmap, with the cacheSize of whichever instance gets there first.
     */
    private static LruCache<String, Bitmap> bitmapCache;

    /**
     * When false, every part is redrawn on the next pass regardless of the stored values.
     * refresh() and a forced update set it false, and a RemoteViews pass sets it back to true once
     * done.
     */
    private boolean fullRedraw = true;
    private boolean pendingRedraw = false;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Guarded so that enabling another widget keeps the existing shared cache and its bitmaps.
        if (bitmapCache == null) {
            bitmapCache = newBitmapCache(cacheSize);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        this.context = context;
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Checked first so that repeated onUpdate calls issue no further startService while the
        // service is listed as running.
        if (!isServiceRunning(WidgetUpdateService.class)) {
            Intent intent = new Intent("com.brivirel.myclockfree.widget.multi", null, context,
                    WidgetUpdateService.class);
            context.startService(intent);
        }
    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running services and matches them by fully qualified class name; with no
        // match, or an empty list, the result is false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        super.onReceive(context, intent);

        // Marks the stored settings for redraw only if an earlier draw on this instance left a
        // WidgetSettings; on a fresh instance this event changes nothing here.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
            if (widgetSettings != null) {
                widgetSettings.setNeedsRedraw(true);
            }
        }
    }

    @Override
    public void updateWidget(Context context, RemoteViews updateViews, AppWidgetManager appWidgetManager, int appWidgetId, boolean forceRedraw) {
        this.context = context;
        // A fresh settings object is made per call, so each widget id reads its own stored values;
        // updateWidgetViews then keeps this object in the widgetSettings field.
        WidgetSettings widgetSettings = new WidgetSettings(context, appWidgetId);
        updateWidgetViews(context, updateViews, widgetSettings, appWidgetId, forceRedraw);
        // Exceptions from pushing the views are swallowed, so one failed update does not stop
        // later ones.
        try {
            appWidgetManager.updateAppWidget(appWidgetId, updateViews);
        } catch (Exception e) {
        }
    }

    @Override
    public void refresh() {
        // Clears the flag so that the next updateWidgetViews pass redraws every part.
        fullRedraw = false;
    }

    @Override
    protected SkinType getSkin() {
        return SkinType.DIGITAL_MULTI;
    }

    @Override
    protected int getDefaultSize() {
        return color;
    }

    public int getSavedColor() {
        return widgetSettings.getColor();
    }

    @Override
    public void updateWidgetViews(Context context,
                                  Object view, WidgetSettings widgetSettings, int appWidgetId,
                                  boolean fullRedraw) {
        this.context = context;
        this.appWidgetId = appWidgetId;

        this.context = context;
        this.widgetSettings = widgetSettings;

        // A stored color of -1 selects getSavedColor(), which reads the same settings object; any
        // other value is used directly.
        if (widgetSettings.getColor() == -1) {
            color = getSavedColor();
        } else {
            color = widgetSettings.getColor();
        }

        // Shared base drawing runs after the color is resolved and before the multicolor parts.
        super.drawClockBase(context, view, widgetSettings, appWidgetId, fullRedraw);

        setViewVisibility(view, ViewIds.background, View.VISIBLE);
        setViewVisibility(view, ViewIds.sprt, View.VISIBLE);

        int brightness = this.widgetSettings.getBrightness();
        // A set flag is recomputed here: it becomes false, forcing a full redraw, when the
        // settings report a first draw.
        if (this.fullRedraw) {
            this.fullRedraw = !this.widgetSettings.isFirstDraw();
        }

        // A forced update overrides the computed flag, so all parts are redrawn.
        if (fullRedraw) {
            this.fullRedraw = false;
        }

        Calendar calendar = Utils.getCurrentCalendar();

        calHour = widgetSettings.is24timeFormat() ? calendar
                .get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR);
        calMinute = calendar.get(Calendar.MINUTE);

        // Every part below follows the same rule: redraw when the stored value differs from the
        // current one or when this.fullRedraw is false, then store the new value so the next pass
        // can skip it.
        int amPmState = calendar.get(Calendar.AM_PM) == Calendar.AM ? Calendar.AM : Calendar.PM;
        if (this.widgetSettings.getAmPmState() != amPmState || !this.fullRedraw) {
            this.widgetSettings.setAmPmState(amPmState);
            // In 24-hour mode the indicator is hidden with INVISIBLE, which keeps its layout
            // space, and it still receives the AM image.
            if (widgetSettings.is24timeFormat()) {
                setViewVisibility(view, ViewIds.am_pm, View.INVISIBLE);
                setCachedImage(view, ViewIds.am_pm, amPmIds[0], "am_0");
            } else if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                setCachedImage(view, ViewIds.am_pm, amPmIds[0], "am_0");
                setViewVisibility(view, ViewIds.am_pm, View.VISIBLE);
            } else {
                setCachedImage(view, ViewIds.am_pm,
                        amPmIds[1], "am_1");
                setViewVisibility(view, ViewIds.am_pm, View.VISIBLE);
            }
            // The alignment view always receives the AM image, whatever the time format.
            setCachedImage(view, ViewIds.next_alarm_am_pm_align_view, amPmIds[0], "am_0");
        }

        // The panel is removed only when it would hold neither AM/PM nor seconds.
        if (widgetSettings.is24timeFormat() && !widgetSettings.isShowSecond()) {
            setViewVisibility(view, ViewIds.amppm_sec_wrapper_panel, View.GONE);
        } else {
            setViewVisibility(view, ViewIds.amppm_sec_wrapper_panel, View.VISIBLE);
        }

        setViewVisibility(view, ViewIds.minute_tens_discharge, View.VISIBLE);
        setViewVisibility(view, ViewIds.minute_units_discharge, View.VISIBLE);

        // Calendar.HOUR gives 0 for noon and midnight; the 12-hour face shows 12 instead.
        if (!widgetSettings.is24timeFormat() && calHour == 0) {
            calHour = 12;
        }

        if (this.widgetSettings.getHour() != calHour || !this.fullRedraw) {
            this.widgetSettings.setHour(calHour);
            // Single-digit 12-hour hours drop the tens digit and use two invisible spacer views
            // holding a 0 digit. For example, 13:05 in 12-hour mode gives calHour 1, so only the
            // units view shows 1, while in 24-hour mode 7 shows as 07.
            if ((calHour / 10) == 0 && !widgetSettings.is24timeFormat()) {
                setViewVisibility(view, ViewIds.hour_tens_discharge, View.GONE);
                setViewVisibility(view, ViewIds.weighting_view1, View.INVISIBLE);
                setViewVisibility(view, ViewIds.weighting_view2, View.INVISIBLE);
                setCachedImage(view, ViewIds.weighting_view1, bigDigitIds[0], "big_0");
                setCachedImage(view, ViewIds.weighting_view2,
                        bigDigitIds[0], "big_0");
            } else {
                setViewVisibility(view, ViewIds.hour_tens_discharge, View.VISIBLE);
                setViewVisibility(view, ViewIds.weighting_view1, View.GONE);
                setViewVisibility(view, ViewIds.weighting_view2, View.GONE);
            }

            // Digits index straight into bigDigitIds, so it must hold ten entries ordered 0 to 9.
            // The cache key names the digit: hour 10 gives big_0 for the units and big_1 for the
            // tens.
            setCachedImage(view, ViewIds.hour_units_discharge, bigDigitIds[calHour % 10], "big_" + calHour % 10);
            setCachedImage(view, ViewIds.hour_tens_discharge, bigDigitIds[calHour / 10], "big_" + calHour / 10);
        }
        if (this.widgetSettings.getMinute() != calMinute || !this.fullRedraw) {
            this.widgetSettings.setMinute(calMinute);
            setCachedImage(view, ViewIds.minute_units_discharge, bigDigitIds[calMinute % 10], "big_" + calMinute % 10);
            setCachedImage(view, ViewIds.minute_tens_discharge, bigDigitIds[calMinute / 10], "big_" + calMinute / 10);
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence day - 1 as the index into
        // sizeIds.
        day = calendar.get(Calendar.DAY_OF_WEEK);
        // The day image is drawn only when sizeIds exists and is a different array object from
        // defaultIds; the check compares references, not contents.
        if (sizeIds != null)
            if (sizeIds != defaultIds) {
                if (widgetSettings.isShowDayOfWeek()) {
                    setViewVisibility(view, ViewIds.day_of_week, View.VISIBLE);
                } else {
                    setViewVisibility(view, ViewIds.day_of_week, View.INVISIBLE);
                }
                if (widgetSettings.isShowDayOfWeek()
                        && (this.widgetSettings.getLastDayOfWeek() != day || !this.fullRedraw)) {
                    this.widgetSettings.setLastDayOfWeek(day);
                    setCachedImage(view, ViewIds.day_of_week, sizeIds[day - 1], "day_" + (day - 1));
                }
            }

        // The units digit changes every second, so it is redrawn on every pass; the tens digit is
        // redrawn only when it changes, for example from 59 to 0.
        seconds = calendar.get(Calendar.SECOND);
        setCachedImage(view, ViewIds.second_units_discharge, smallDigitIds[seconds % 10], "small_" + seconds % 10);
        if (this.widgetSettings.getLastSecondTens() != seconds / 10
                || !this.fullRedraw) {
            this.widgetSettings.setLastSecondTens(seconds / 10);
            setCachedImage(view, ViewIds.second_tens_discharge, smallDigitIds[seconds / 10], "small_" + seconds / 10);
        }

        // Cleared on each pass; drawNextAlarm sets it again only when an alarm string parses.
        nextAlarmTime = null;
        // A layoutId of -1 skips next-alarm drawing entirely.
        if (layoutId != -1) {
            drawNextAlarm(context, view, widgetSettings, appWidgetId);
        }

        // Parts that do not change with the time (background, separators and seconds visibility)
        // are drawn only on full-redraw passes.
        if (!this.fullRedraw) {
            // Only a RemoteViews pass marks the full redraw as done. A plain View pass leaves the
            // flag false, so the next pass redraws everything again.
            if (view instanceof RemoteViews) {
                this.fullRedraw = true;
                this.widgetSettings.setNeedsRedraw(false);
            }
            setBackgroundForBrightness(brightness, view, this.context);
            // The stub view gets the untinted digit 8 drawable through setImageView rather than a
            // tinted copy.
            setImageView(view, ViewIds.stub_view_big_digit, bigDigitIds[8]);
            if (widgetSettings.isShowSecond()) {
                setViewVisibility(view, ViewIds.second_units_discharge, View.VISIBLE);
                setViewVisibility(view, ViewIds.second_tens_discharge, View.VISIBLE);
            } else {
                setViewVisibility(view, ViewIds.second_units_discharge, View.INVISIBLE);
                setViewVisibility(view, ViewIds.second_tens_discharge, View.INVISIBLE);
            }

            setCachedImage(view, ViewIds.sprt, DrawableIds.s4_big_number_sprt_2x4, "big_sprt");

            setCachedImage(view, ViewIds.next_alarm_sprt, DrawableIds.s4_small_number_sprt_2x4, "small_sprt");
        }
    }

    /**
     * Platform dependent resource fetching;
     * sets the background drawable depending on brightness level
     **/
    public void setBackgroundForBrightness(int brightness, Object view, Context context) {
        // Eleven brightness bands map to backgrounds bg0 to bg10, with upper bounds 10, 35, 60,
        // 90, 115, 140, 175, 200, 225 and 245. For example, brightness 100 fails < 90 and passes <
        // 115, giving bg4; negative values land in bg0, and 245 or more in bg10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            if (brightness < 10) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_0,
                        "bg0");
            } else if (brightness < 35) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_1,
                        "bg1");
            } else if (brightness < 60) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_2,
                        "bg2");
            } else if (brightness < 90) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_3,
                        "bg3");
            } else if (brightness < 115) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_4,
                        "bg4");
            } else if (brightness < 140) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_5,
                        "bg5");
            } else if (brightness < 175) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_6,
                        "bg6");
            } else if (brightness < 200) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_7,
                        "bg7");
            } else if (brightness < 225) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_8,
                        "bg8");
            } else if (brightness < 245) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_9,
                        "bg9");
            } else {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_10,
                        "bg10");
            }
        } else {
            // Uses the same bands and the same bg cache keys, but with the _old drawables.
            if (brightness < 10) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_0_old,
                        "bg0");
            } else if (brightness < 35) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_1_old,
                        "bg1");
            } else if (brightness < 60) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_2_old,
                        "bg2");
            } else if (brightness < 90) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_3_old,
                        "bg3");
            } else if (brightness < 115) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_4_old,
                        "bg4");
            } else if (brightness < 140) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_5_old,
                        "bg5");
            } else if (brightness < 175) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_6_old,
                        "bg6");
            } else if (brightness < 200) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_7_old,
                        "bg7");
            } else if (brightness < 225) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_8_old,
                        "bg8");
            } else if (brightness < 245) {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_9_old,
                        "bg9");
            } else {
                setScaledImage(view, ViewIds.background,
                        DrawableIds.s4_background_central_4x2_multi_10_old,
                        "bg10");
            }
        }
    }

    /**
     * Entries are sized in kilobytes to match maxKb, as rowBytes × height / 1024: a 200×300
     * ARGB_8888 bitmap has 800 row bytes and counts as 234 KB.
     */
    private static LruCache<String, Bitmap> newBitmapCache(int maxKb) {
        return new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
    }

    /**
     * Creates the shared cache on first use; a key that is already present keeps its existing
     * bitmap.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (bitmapCache == null) {
            bitmapCache = newBitmapCache(cacheSize);
        }
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Returns null on a miss, and also when the lookup throws, such as before the shared cache
     * exists.
     */
    public Bitmap getCachedBitmap(String key) {
        Bitmap result = null;
        try {
            result = bitmapCache.get(key);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The key is path plus the decimal color: big_7 with color 0xFF0000FF gives big_7-16776961, so
     * a color change misses and the drawable is tinted again. RemoteViews targets go through the
     * cache, while a View target is tinted afresh on each call and nothing is cached.
     */
    @SuppressLint("NewApi")
    private void setCachedImage(Object view, int viewId, int drawableId,
                                String path) {
        if (view instanceof RemoteViews) {
            Bitmap bmp = getCachedBitmap(path + color);
            if (bmp == null) {
                bmp = tintResource(drawableId);
                try {
                    cacheBitmap(path + color, bmp);
                } catch (Exception e) {
                }
            }
            ((RemoteViews) view).setImageViewBitmap(viewId, bmp);
        }
        if (view instanceof View) {
            ImageView imageView = (ImageView) ((View) view).findViewById(viewId);
            if (imageView != null) {
                imageView.setImageBitmap(tintResource(drawableId));
            }
        }
    }

    /**
     * Follows the same cache flow as setCachedImage but tints through tintScaledResource; in this
     * class only the background uses it.
     */
    public void setScaledImage(Object view, int viewId, int drawableId,
                               String path) {
        if (view instanceof RemoteViews) {
            Bitmap bmp = getCachedBitmap(path + color);
            if (bmp == null) {
                bmp = tintScaledResource(drawableId);
                try {
                    cacheBitmap(path + color, bmp);
                } catch (Exception e) {
                }
            }
            ((RemoteViews) view).setImageViewBitmap(viewId, bmp);
        }
        if (view instanceof View) {
            ImageView imageView = (ImageView) ((View) view).findViewById(viewId);
            if (imageView != null) {
                imageView.setImageBitmap(tintScaledResource(drawableId));
            }
        }
    }

    /**
     * True only when an alarm string exists and widgetSettings.isShowNextAlarm() is true. The alarm
     * string must not be null.
     */
    @Override
    protected boolean hasNextAlarm(Context context, WidgetSettings widgetSettings) {
        String nextAlarm = Utils.getNextAlarmString(context);
        return !(nextAlarm.length() == 0 || !widgetSettings.isShowNextAlarm());
    }

    /**
     * Draws the next-alarm digits, icon and AM/PM from the alarm string, storing an hhmm key so
     * that an unchanged alarm is skipped.
     */
    private void drawNextAlarm(Context context, Object view, WidgetSettings widgetSettings, int appWidgetId) {
        String nextAlarm = Utils.getNextAlarmString(context);

        // Storing -1 when there is no alarm makes the next alarm that appears differ from the
        // stored value, so it gets drawn.
        if (!hasNextAlarm(context, widgetSettings)) {
            this.widgetSettings.setLastNextAlarmTime(-1);
            setViewVisibility(view, ViewIds.next_alarm_panel, View.INVISIBLE);
        } else {
            try {
                nextAlarmTime = DateUtil.getCalendarFromNextAlarmStr(context, nextAlarm);
            } catch (ParseException e) {
                setViewVisibility(view, ViewIds.next_alarm_panel, View.GONE);
                return;
            }

            // Computed as hours times 100 plus minutes: an alarm at 07:30 gives 730, and 19:05
            // gives 1905.
            int timeInMinutes = nextAlarmTime.get(Calendar.HOUR_OF_DAY) * 100
                    + nextAlarmTime.get(Calendar.MINUTE);

            if (this.widgetSettings.getLastNextAlarmTime() != timeInMinutes
                    || !this.fullRedraw) {
                this.widgetSettings.setLastNextAlarmTime(timeInMinutes);
                setViewVisibility(view, ViewIds.next_alarm_panel, View.VISIBLE);

                setCachedImage(view, ViewIds.next_alarm_icon, layoutId, "oc");

                boolean is24Hour = widgetSettings.is24timeFormat();

                nextAlarmHour = is24Hour ? nextAlarmTime.get(Calendar.HOUR_OF_DAY)
                        : nextAlarmTime.get(Calendar.HOUR);

                // Applies the same noon and midnight fix as the clock hour: 0 becomes 12 in
                // 12-hour mode.
                if (nextAlarmHour == 0 && !is24Hour) {
                    nextAlarmHour = 12;
                }
                nextAlarmMinute = nextAlarmTime.get(Calendar.MINUTE);

                // In 12-hour mode, alarm hours before 10 drop the hour tens digit entirely.
                if ((nextAlarmHour / 10) == 0 && !is24Hour) {
                    setViewVisibility(view, ViewIds.next_alarm_hour_high, View.GONE);
                } else {
                    setViewVisibility(view, ViewIds.next_alarm_hour_high, View.VISIBLE);
                }

                setCachedImage(view, ViewIds.next_alarm_hour_low, smallDigitIds[nextAlarmHour % 10], "small_" + nextAlarmHour % 10);
                setCachedImage(view, ViewIds.next_alarm_hour_high, smallDigitIds[nextAlarmHour / 10], "small_" + nextAlarmHour / 10);
                setCachedImage(view, ViewIds.next_alarm_minute_low, smallDigitIds[nextAlarmMinute % 10], "small_" + nextAlarmMinute % 10);
                setCachedImage(view, ViewIds.next_alarm_minute_high, smallDigitIds[nextAlarmMinute / 10], "small_" + nextAlarmMinute / 10);

                if (widgetSettings.is24timeFormat()) {
                    setViewVisibility(view, ViewIds.next_alarm_am_pm, View.GONE);
                    setViewVisibility(view, ViewIds.amppm_wrapper_panel, View.GONE);
                } else {
                    // The keys am_next_0 and am_next_1 differ from the clock's am_0 and am_1
                    // although they tint the same drawables, so each is cached under its own key.
                    if (nextAlarmTime.get(Calendar.AM_PM) == Calendar.AM) {
                        setCachedImage(view, ViewIds.next_alarm_am_pm,
                                amPmIds[0], "am_next_0");
                    } else {
                        setCachedImage(view, ViewIds.next_alarm_am_pm,
                                amPmIds[1], "am_next_1");
                    }
                    setViewVisibility(view, ViewIds.next_alarm_am_pm, View.VISIBLE);
                    setViewVisibility(view, ViewIds.amppm_wrapper_panel, View.VISIBLE);
                }
            }
        }
    }


    /**
     * Decodes the drawable with the context's resources, builds a ColorMatrix from color, and
     * returns a mutable ARGB_8888 copy of the full image.
     */
    @SuppressLint("NewApi")
    private Bitmap tintResource(int drawableId) {
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), drawableId);
        int width = texture.getWidth();
        int height = texture.getHeight();
        // Scaling by 256 puts each channel between 0 and 255/256 (128 gives 0.5). Only their order
        // matters for the rotations, while the gray branch uses the values themselves.
        float red = Color.red(color) / 256F;
        float green = Color.green(color) / 256F;
        float blue = Color.blue(color) / 256F;

        // Rotate the hue toward the dominant channel of the chosen color; grays scale the channels instead
        ColorMatrix colorMatrix = new ColorMatrix();
        // These are independent ifs, but their conditions do not overlap, so at most one matrix
        // applies. A color matching none, such as magenta (red equals blue, both above green),
        // keeps the identity matrix and leaves the drawable as decoded.
        if (red > green && red > blue) {
            colorMatrix.setRotate(0, 180);
        }
        if (blue > green && blue > red) {
            colorMatrix.setRotate(2, 249);
        }
        if (green > blue && green > red) {
            colorMatrix.setRotate(1, 180);
        }
        if (green == red && green > blue) {
            colorMatrix.setRotate(0, 90);
        }
        // For grays, each output channel becomes the sum of the input red, green and blue times
        // that channel's value, with alpha kept. Gray 128 gives 0.5, so a pixel of (100, 100, 100)
        // becomes (150, 150, 150).
        if (green == blue && green == red) {
            colorMatrix.set(new float[]{
                    red, red, red, 0.0f, 0.0f,
                    green, green, green, 0.0f, 0.0f,
                    blue, blue, blue, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        }

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);

        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);

        // The full-size bitmap is copied to a mutable ARGB_8888 bitmap because a Canvas needs a
        // mutable target.
        Bitmap toCache = Bitmap.createBitmap(texture, 0, 0, width, height);
        Bitmap newBitmap = toCache.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        return newBitmap;
    }

    /**
     * Works like tintResource, except that blue-dominant colors rotate 240 degrees instead of 249
     * and there is no gray branch. Grays and other unmatched colors therefore leave the background
     * untinted, and the scaled copy keeps the decoded image's own size.
     */
    @SuppressLint("NewApi")
    private Bitmap tintScaledResource(int drawableId) {
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), drawableId);
        int width = texture.getWidth();
        int height = texture.getHeight();
        float red = Color.red(color) / 256F;
        float green = Color.green(color) / 256F;
        float blue = Color.blue(color) / 256F;

        // Rotate the hue toward the dominant channel of the chosen color
        ColorMatrix colorMatrix = new ColorMatrix();
        if (red > green && red > blue) {
            colorMatrix.setRotate(0, 180);
        }
        if (blue > green && blue > red) {
            colorMatrix.setRotate(2, 240);
        }
        if (green > blue && green > red) {
            colorMatrix.setRotate(1, 180);
        }
        if (green == red && green > blue) {
            colorMatrix.setRotate(0, 90);
        }
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);

        Bitmap toCache = Bitmap.createScaledBitmap(texture, width, height, true);
        Bitmap newBitmap = toCache.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(newBitmap, 0, 0, paint);

        return newBitmap;
    }

}
