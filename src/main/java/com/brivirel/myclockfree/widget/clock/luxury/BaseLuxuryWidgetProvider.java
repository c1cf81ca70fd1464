/*
 * Fills the views of a luxury-style analogue clock widget on top of the base clock rendering.
 * After the superclass update it sets the dial, central dot and weekday background images from
 * abstract getters that each skin and size subclass supplies. It then shows or hides a weekday
 * icon for today and picks either the logo or an alarm image for the next-alarm slot.
 */
package com.brivirel.myclockfree.widget.clock.luxury;

import android.content.Context;
import android.text.format.Time;
import android.view.View;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

public abstract class BaseLuxuryWidgetProvider extends BaseClockWidgetProvider {

    @Override
    public void updateWidgetViews(Context context, Object remoteViews, WidgetSettings widgetConfig, int appWidgetId, boolean containsTime) {
        // The base update runs first, so every image and visibility set below is applied after the
        // base class's own changes.
        super.updateWidgetViews(context, remoteViews, widgetConfig, appWidgetId, containsTime);

        //Dial, central dot and week day background
        setImageView(remoteViews, R.id.dial, getDialResId());
        setImageView(remoteViews, R.id.central_dot, getCentralDotResId());
        setImageView(remoteViews, R.id.day_of_week_back, getWeekDayBackResId());

        //Day of the week icon
        if (widgetConfig.isShowDayOfWeek()) {
            // The weekday is read from the system clock at each update, so the icon changes only
            // when the widget is redrawn.
            Time curTime = new Time();
            curTime.setToNow();
            // Time.weekDay runs from 0 for Sunday to 6 for Saturday, so the icon array must hold
            // seven Sunday-first entries, like the ones the concrete widgets return.
            setImageView(remoteViews, R.id.day_of_week, sizeIds[curTime.weekDay]);

            setViewVisibility(remoteViews, R.id.day_of_week, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so neighbouring
            // views don't shift when the weekday is turned off.
            setViewVisibility(remoteViews, R.id.day_of_week, View.INVISIBLE);
        }

        //Next alarm icon
        String nextAlarmStr = Utils.getNextAlarmString(context);
        // The logo is shown when there is no next alarm (a zero-length string) or when the setting
        // hides alarms. The alarm string is fetched before the setting is checked, so that call
        // runs either way.
        if (nextAlarmStr.length() == 0 || !widgetConfig.isShowNextAlarm()) {
            setImageView(remoteViews, R.id.next_alarm_icon, R.drawable.analogue_luxury_logo);
        } else {
            // Otherwise the icon takes the inherited layoutId value.
            setImageView(remoteViews, R.id.next_alarm_icon, layoutId);
        }
    }

    /**
     * None of the luxury subclasses override this, so every skin and size shares this one alarm
     * drawable.
     */
    @Override
    protected int getLayoutId() {
        return R.drawable.analogue_luxury_alarm;
    }

    /**
     * Each skin base class answers these. Only the 2x2 widgets override the dial and weekday
     * background.
     */
    protected abstract int getDialResId();
    protected abstract int getHourArrowResId();
    protected abstract int getMinutieArrowResId();
    protected abstract int getCentralDotResId();
    protected abstract int getWeekDayBackResId();
}
