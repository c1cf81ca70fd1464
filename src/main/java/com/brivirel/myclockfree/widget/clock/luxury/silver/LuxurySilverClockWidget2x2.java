/*
 * Defines the 2x2 silver luxury clock. It names its widget type and sizes its previews from the
 * 2x2 width and height resources. It also lists its Sunday-first weekday icons and overrides the
 * silver dial and weekday background with 2x2 drawables.
 */
package com.brivirel.myclockfree.widget.clock.luxury.silver;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.WidgetType;

public class LuxurySilverClockWidget2x2 extends BaseLuxurySilverWidgetProvider {

    /**
     * With 1.0 the previews match the dimension resources, e.g. a 2x2 height of 146 px stays
     * (int)(146 * 1.0) = 146.
     */
    private static final float SIZE_SCALE_FACTOR = 1.0f;

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.LUXURY_SILVER_CLOCK_2x2;
    }

    /**
     * The width goes to getPreviewLayout and the height to getPreviewSize, each truncated to int
     * after scaling.
     */
    @Override
    public int getPreviewLayout(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_width) * SIZE_SCALE_FACTOR);
    }

    @Override
    public int getPreviewSize(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_height) * SIZE_SCALE_FACTOR);
    }

    @Override
    protected int[] getSizeIds() {
        // Keep this order: Time.weekDay gives 0 for Sunday through 6 for Saturday, and the base
        // class picks the icon by that index.
        return new int[]{
                R.drawable.widget_luxury_silver_sun,
                R.drawable.widget_luxury_silver_mon,
                R.drawable.widget_luxury_silver_tue,
                R.drawable.widget_luxury_silver_wed,
                R.drawable.widget_luxury_silver_thu,
                R.drawable.widget_luxury_silver_fri,
                R.drawable.widget_luxury_silver_sat
        };
    }

    /**
     * These two overrides replace the silver base drawables only for this size.
     */
    @Override
    protected int getDialResId() {
        return R.drawable.analogue_luxury_silver_dial_2x2;
    }

    @Override
    protected int getWeekDayBackResId() {
        return R.drawable.analogue_luxury_silver_week_day_back_2x2;
    }
}
