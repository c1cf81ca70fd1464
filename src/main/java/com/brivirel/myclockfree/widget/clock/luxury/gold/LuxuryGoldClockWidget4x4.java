/*
 * Defines the 4x4 gold luxury clock. It names its widget type, takes its preview width and height
 * from the 4x4 dimension resources and supplies its weekday icons. It keeps the gold base class's
 * dial and weekday background.
 */
package com.brivirel.myclockfree.widget.clock.luxury.gold;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.widget.WidgetType;

public class LuxuryGoldClockWidget4x4 extends BaseLuxuryGoldWidgetProvider {

    /**
     * At 1.0 the previews use the 4x4 dimension resources as they are, apart from the int cast.
     */
    private static final float SIZE_SCALE_FACTOR = 1.0f;

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.LUXURY_GOLD_CLOCK_4x4;
    }

    /**
     * Returns the scaled width, while getPreviewSize returns the scaled height.
     */
    @Override
    public int getPreviewLayout(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_4x4_width) * SIZE_SCALE_FACTOR);
    }

    @Override
    public int getPreviewSize(final Context context) {
        return (int) (context.getResources().getDimensionPixelSize(R.dimen.widget_4x4_height) * SIZE_SCALE_FACTOR);
    }

    @Override
    protected int[] getSizeIds() {
        // There are seven Sunday-first entries, so index 0 (Sunday) through 6 (Saturday) lines up
        // with Time.weekDay.
        return new int[]{
                R.drawable.analogue_luxury_gold_sun,
                R.drawable.analogue_luxury_gold_mon,
                R.drawable.analogue_luxury_gold_tue,
                R.drawable.analogue_luxury_gold_wed,
                R.drawable.analogue_luxury_gold_thu,
                R.drawable.analogue_luxury_gold_fri,
                R.drawable.analogue_luxury_gold_sat
        };
    }
}
