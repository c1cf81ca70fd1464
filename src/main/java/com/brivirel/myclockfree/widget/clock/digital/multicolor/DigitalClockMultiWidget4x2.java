/*
 * Supplies the wide 4x2 variant of the multicolor digital clock: its widget type, drawable id
 * arrays for digits, AM/PM and weekdays, the alarm icon, preview dimensions and a background. Each
 * resource getter chooses between the new drawable set and the _old set by requiring Ice Cream
 * Sandwich or later and Utils.hasNewResources on the inherited context field, so that field must
 * be set before any getter runs. updateWidgetViews draws through the parent first, then attaches a
 * click intent to the root layout, but only for RemoteViews targets.
 */
package com.brivirel.myclockfree.widget.clock.digital.multicolor;

import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.DimenIds;
import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.WidgetType;

/**
 * Multi-color digital clock, resized for wide format
 */
public class DigitalClockMultiWidget4x2 extends DigitalClockMultiWidget2 {


    @Override
    public WidgetType getWidgetType() {
        return WidgetType.DIGITAL_CLOCK_MULTI_4X2;
    }

    /**
     * Index i must hold the image of digit i, since the parent indexes this array directly with
     * hour and minute digits; both branches hold ten entries.
     */
    @Override
    public int[] getBigDigitIds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            return new int[]{
                    DrawableIds.s4_big_number_0_2x4,
                    DrawableIds.s4_big_number_1_2x4,
                    DrawableIds.s4_big_number_2_2x4,
                    DrawableIds.s4_big_number_3_2x4,
                    DrawableIds.s4_big_number_4_2x4,
                    DrawableIds.s4_big_number_5_2x4,
                    DrawableIds.s4_big_number_6_2x4,
                    DrawableIds.s4_big_number_7_2x4,
                    DrawableIds.s4_big_number_8_2x4,
                    DrawableIds.s4_big_number_9_2x4
            };
        } else {
            return new int[]{
                    DrawableIds.s4_big_number_0_2x4_old,
                    DrawableIds.s4_big_number_1_2x4_old,
                    DrawableIds.s4_big_number_2_2x4_old,
                    DrawableIds.s4_big_number_3_2x4_old,
                    DrawableIds.s4_big_number_4_2x4_old,
                    DrawableIds.s4_big_number_5_2x4_old,
                    DrawableIds.s4_big_number_6_2x4_old,
                    DrawableIds.s4_big_number_7_2x4_old,
                    DrawableIds.s4_big_number_8_2x4_old,
                    DrawableIds.s4_big_number_9_2x4_old
            };
        }
    }

    /**
     * The parent indexes this by digit in the same way for seconds and the next-alarm time.
     */
    @Override
    public int[] getSmallDigitIds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            return new int[]{
                    DrawableIds.s4_small_number_0_2x4,
                    DrawableIds.s4_small_number_1_2x4,
                    DrawableIds.s4_small_number_2_2x4,
                    DrawableIds.s4_small_number_3_2x4,
                    DrawableIds.s4_small_number_4_2x4,
                    DrawableIds.s4_small_number_5_2x4,
                    DrawableIds.s4_small_number_6_2x4,
                    DrawableIds.s4_small_number_7_2x4,
                    DrawableIds.s4_small_number_8_2x4,
                    DrawableIds.s4_small_number_9_2x4
            };
        } else {
            return new int[]{
                    DrawableIds.s4_small_number_0_2x4_old,
                    DrawableIds.s4_small_number_1_2x4_old,
                    DrawableIds.s4_small_number_2_2x4_old,
                    DrawableIds.s4_small_number_3_2x4_old,
                    DrawableIds.s4_small_number_4_2x4_old,
                    DrawableIds.s4_small_number_5_2x4_old,
                    DrawableIds.s4_small_number_6_2x4_old,
                    DrawableIds.s4_small_number_7_2x4_old,
                    DrawableIds.s4_small_number_8_2x4_old,
                    DrawableIds.s4_small_number_9_2x4_old
            };
        }
    }

    /**
     * Index 0 is AM and 1 is PM, matching the parent's amPmIds[0] and amPmIds[1] choices.
     */
    @Override
    public int[] getAmPmIds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            return new int[]{
                    DrawableIds.s4_am_2x4,
                    DrawableIds.s4_pm_2x4
            };
        } else {
            return new int[]{
                    DrawableIds.s4_am_2x4_old,
                    DrawableIds.s4_pm_2x4_old
            };

        }
    }

    /**
     * Ordered Sunday to Saturday so that Calendar.DAY_OF_WEEK minus 1 picks the day: Tuesday (3)
     * gives index 2, the tue image.
     */
    @Override
    public int[] getSizeIds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            return new int[]{
                    DrawableIds.s4_sun_2x4,
                    DrawableIds.s4_mon_2x4,
                    DrawableIds.s4_tue_2x4,
                    DrawableIds.s4_wed_2x4,
                    DrawableIds.s4_thu_2x4,
                    DrawableIds.s4_fri_2x4,
                    DrawableIds.s4_sat_2x4
            };
        } else {
            return new int[]{
                    DrawableIds.s4_sun_2x4_old,
                    DrawableIds.s4_mon_2x4_old,
                    DrawableIds.s4_tue_2x4_old,
                    DrawableIds.s4_wed_2x4_old,
                    DrawableIds.s4_thu_2x4_old,
                    DrawableIds.s4_fri_2x4_old,
                    DrawableIds.s4_sat_2x4_old
            };

        }
    }

    /**
     * Returns an alarm icon drawable rather than a layout resource, chosen by the same SDK and
     * resource check.
     */
    @Override
    public int getLayoutId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Utils.hasNewResources(context)) {
            return DrawableIds.s4_icon_alarm_2x3;
        } else {
            return DrawableIds.s4_icon_alarm_2x3_old;
        }
    }

    /**
     * Returns the pixel width of the 4x2 widget dimension; getPreviewSize returns the matching
     * height.
     */
    @Override
    public int getPreviewLayout(Context context) {
        return context.getResources().getDimensionPixelSize(DimenIds.widget_4x2_width);
    }

    @Override
    public int getPreviewSize(Context context) {
        return context.getResources().getDimensionPixelSize(DimenIds.widget_4x2_height);
    }

    @Override
    public void updateWidgetViews(Context context, Object appWidgetView, WidgetSettings widgetSettings,
                                  int appWidgetId, boolean forceUpdate) {
        super.updateWidgetViews(context, appWidgetView, widgetSettings, appWidgetId, forceUpdate);

        // A plain View target gets no click intent.
        if (appWidgetView instanceof RemoteViews) {
            setClickIntent(context, (RemoteViews) appWidgetView, ViewIds.widget_layout, appWidgetId);
        }
    }

    /**
     * The top-band background from the new resource set, returned whatever the platform.
     */
    @Override
    public int getBackgroundRes() {
        return DrawableIds.s4_background_central_4x2_multi_10;
    }

}
