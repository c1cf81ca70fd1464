/*
 * Binds the gold skin: it reports SkinType.LUXURY_GOLD and returns the gold dial, hands, central
 * dot and weekday background drawables that the luxury base class requests when it fills the
 * widget views.
 */
package com.brivirel.myclockfree.widget.clock.luxury.gold;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.luxury.BaseLuxuryWidgetProvider;

/**
 * Stays abstract. The gold 2x2 and 4x4 widgets extend it, adding their widget type, preview sizes
 * and weekday icons.
 */
public abstract class BaseLuxuryGoldWidgetProvider extends BaseLuxuryWidgetProvider {

    @Override
    protected SkinType getSkin() {
        return SkinType.LUXURY_GOLD;
    }

    @Override
    protected int getDialResId() {
        return R.drawable.analogue_luxury_gold_dial;
    }

    @Override
    protected int getHourArrowResId() {
        return R.drawable.widget_luxury_gold_arrow_hour;
    }

    @Override
    protected int getMinutieArrowResId() {
        return R.drawable.widget_luxury_gold_arrow_minute;
    }

    @Override
    protected int getCentralDotResId() {
        return R.drawable.widget_luxury_gold_central_dot;
    }

    @Override
    protected int getWeekDayBackResId() {
        return R.drawable.analogue_luxury_gold_week_day_back;
    }
}
