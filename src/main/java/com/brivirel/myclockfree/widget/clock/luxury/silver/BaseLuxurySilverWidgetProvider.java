/*
 * Binds the silver skin: it reports SkinType.LUXURY_SILVER and returns the silver dial, hands,
 * central dot and weekday background drawables that the luxury base class requests while filling
 * the widget views.
 */
package com.brivirel.myclockfree.widget.clock.luxury.silver;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.luxury.BaseLuxuryWidgetProvider;

/**
 * Stays abstract. The silver 2x2 and 4x4 widgets extend it with their widget type, preview sizes
 * and weekday icons.
 */
public abstract class BaseLuxurySilverWidgetProvider extends BaseLuxuryWidgetProvider {

    @Override
    protected int getDialResId() {
        return R.drawable.analogue_luxury_silver_dial;
    }

    @Override
    protected int getHourArrowResId() {
        return R.drawable.widget_luxury_silver_arrow_hour;
    }

    @Override
    protected int getMinutieArrowResId() {
        return R.drawable.widget_luxury_silver_arrow_minute;
    }

    @Override
    protected int getCentralDotResId() {
        return R.drawable.widget_luxury_silver_central_dot;
    }

    @Override
    protected SkinType getSkin() {
        return SkinType.LUXURY_SILVER;
    }

    @Override
    protected int getWeekDayBackResId() {
        return R.drawable.analogue_luxury_silver_week_day_back;
    }
}
