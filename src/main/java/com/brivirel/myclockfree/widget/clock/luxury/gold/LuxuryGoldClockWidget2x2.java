/*
 * Defines the 2x2 gold luxury clock. It names its widget type and takes its preview width and
 * height from the 2x2 dimension resources. It also supplies its own weekday icons and swaps in 2x2
 * versions of the dial and weekday background in place of the gold defaults.
 */
package com.brivirel.myclockfree.widget.clock.luxury.gold;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.WidgetType;

public class LuxuryGoldClockWidget2x2 extends BaseLuxuryGoldWidgetProvider {

    /**
     * A factor of 1.0 leaves sizes unchanged: for example, a 2x2 width of 146 px gives (int)(146 *
     * 1.0) = 146.
     */
    private static final float SIZE_SCALE_FACTOR = 1.0f;

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.LUXURY_GOLD_CLOCK_2x2;
    }

    /**
     * getPreviewLayout returns the scaled width and getPreviewSize the scaled height. The int cast
     * drops any fraction that another factor would produce.
     */
    @Override
    public int getPreviewLayout(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_width) * SIZE_SCALE_FACTOR);
    }

    @Override
    protected int getDialResId() {
        return R.drawable.analogue_luxury_gold_dial_2x2;
    }

    @Override
    public int getPreviewSize(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_2x2_height) * SIZE_SCALE_FACTOR);
    }

    @Override
    protected int[] getSizeIds() {
        // The entries run Sunday to Saturday, matching Time.weekDay's 0 to 6 numbering, which the
        // base class uses to pick the icon.
        return new int[]{
                R.drawable.widget_luxury_gold_sun,
                R.drawable.widget_luxury_gold_mon,
                R.drawable.widget_luxury_gold_tue,
                R.drawable.widget_luxury_gold_wed,
                R.drawable.widget_luxury_gold_thu,
                R.drawable.widget_luxury_gold_fri,
                R.drawable.widget_luxury_gold_sat
        };
    }

    @Override
    protected int getWeekDayBackResId() {
        return R.drawable.analogue_luxury_gold_week_day_back_2x2;
    }
}
