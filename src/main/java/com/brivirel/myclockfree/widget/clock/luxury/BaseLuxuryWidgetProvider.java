package com.brivirel.myclockfree.widget.clock.luxury;

import android.content.Context;
import android.text.format.Time;
import android.view.View;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetConfig;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

/**
 * Abstract base for luxury analogue clock widgets. Subclasses supply the drawables for the dial,
 * hands, central dot and week-day background.
 */
public abstract class BaseLuxuryWidgetProvider extends BaseClockWidgetProvider {

    @Override
    public void fillWidget(Context context, Object remoteViews, WidgetConfig widgetConfig, int appWidgetId) {
        super.fillWidget(context, remoteViews, widgetConfig, appWidgetId);

        //Dial, central dot and week day background
        setImageViewResId(remoteViews, R.id.dial, getDialResId());
        setImageViewResId(remoteViews, R.id.central_dot, getCentralDotResId());
        setImageViewResId(remoteViews, R.id.day_of_week_back, getWeekDayBackResId());

        //Day of the week icon
        if (widgetConfig.isShowDayOfWeek()) {
            Time curTime = new Time();
            curTime.setToNow();
            // Time.weekDay runs from 0 for Sunday to 6 for Saturday, so this array needs seven
            // entries in Sunday-first order.
            setImageViewResId(remoteViews, R.id.day_of_week, mDayResIdArray[curTime.weekDay]);

            setViewVisibility(remoteViews, R.id.day_of_week, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            setViewVisibility(remoteViews, R.id.day_of_week, View.INVISIBLE);
        }

        //Next alarm icon
        String nextAlarmStr = Utils.getNextAlarmString(context);
        // An empty alarm string or a disabled option both show the logo in place of the alarm
        // icon.
        if (nextAlarmStr.length() == 0 || !widgetConfig.isShowNextAlarm()) {
            setImageViewResId(remoteViews, R.id.next_alarm_icon, R.drawable.analogue_luxury_logo);
        } else {
            setImageViewResId(remoteViews, R.id.next_alarm_icon, mNextAlarmIconResId);
        }
    }

    @Override
    protected int getNextAlarmIconResId() {
        return R.drawable.analogue_luxury_alarm;
    }

    protected abstract int getDialResId();
    protected abstract int getHourArrowResId();
    protected abstract int getMinutieArrowResId();
    protected abstract int getCentralDotResId();
    protected abstract int getWeekDayBackResId();
}
