/*
 * Draws a digital clock into widget views from drawable tables that subclasses supply through four
 * abstract getters, which the constructor reads once. updateWidget first schedules the next
 * redraw, per second or per minute as the widget settings say, and then hands off to the base
 * provider. The view pass here draws the base views, then sets the hour, minute and second digits,
 * the AM/PM mark, the weekday image and, through drawNextAlarm, the alarm panel. Digits are drawn
 * by indexing a table with the digit value, so entry n must hold the image for n.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.DateUtil;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

import java.text.ParseException;
import java.util.Calendar;

public abstract class BaseDigitalClockProvider extends BaseClockWidgetProvider {
	protected int hour, minute, second, dayOfWeek, nextAlarmHour, nextAlarmMinute;
	protected int dayNameIds[] = new int[] { ViewIds.sun, ViewIds.mon, ViewIds.tue, ViewIds.wed, ViewIds.thu, ViewIds.fri, ViewIds.sat };
	protected int amPmIds[];
	protected int bigDigitIds[];
	protected int smallDigitIds[];
	protected int backgroundRes;
	protected Calendar nextAlarmTime;


	/**
	 * The getters are virtual calls made before any subclass field initialiser runs, so an
	 * override must not depend on its own instance fields; the 4x3 overrides build their arrays
	 * from constants only.
	 */
	public BaseDigitalClockProvider() {
		amPmIds = getAmPmIds();
		bigDigitIds = getBigDigitIds();
		smallDigitIds = getSmallDigitIds();
		backgroundRes = getBackgroundRes();
	}


	/**
	 * The schedule is chosen from settings read fresh for this widget id, and the base call always
	 * gets false for isRefresh, whatever the caller passed.
	 */
	@Override
	public void updateWidget(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, boolean isRefresh) {
		if (new WidgetSettings(context, appWidgetId).isShowSecond())
			scheduleSecClockUpdate(context, appWidgetId);
		else
			scheduleMinClockUpdate(context, appWidgetId);
		super.updateWidget(context, views, appWidgetManager, appWidgetId, false);
	}


	/**
	 * Draws only the views handled by the base clock provider.
	 */
	public void drawClockBase(Context ctx, Object views, WidgetSettings settings, int appWidgetId, boolean isRefresh) {
		// Goes straight to the base view pass, so none of this class's digit, weekday or alarm
		// drawing runs; isRefresh is forwarded unchanged.
		super.updateWidgetViews(ctx, views, settings, appWidgetId, isRefresh);
	}


	public abstract int[] getBigDigitIds();

	public abstract int[] getSmallDigitIds();

	public abstract int[] getAmPmIds();

	public abstract int getBackgroundRes();


	/**
	 * Runs the base pass first, again with isRefresh forced to false, then draws from one Calendar
	 * snapshot so that hour, minute, second and weekday all come from the same instant.
	 */
	@Override
	public void updateWidgetViews(Context ctx, Object views, WidgetSettings settings, int appWidgetId, boolean isRefresh) {
		super.updateWidgetViews(ctx, views, settings, appWidgetId, false);

		setViewVisibility(views, ViewIds.background, View.VISIBLE);
		setViewVisibility(views, ViewIds.sprt, View.VISIBLE);
		setImageView(views, ViewIds.background, backgroundRes);
		setImageView(views, ViewIds.stub_view_big_digit, bigDigitIds[8]);

		Calendar calendar = Utils.getCurrentCalendar();
		// HOUR gives 0 to 11, and the 0 is turned into 12 further down, so 00:30 shows as 12:30
		// and 13:05 as 1:05.
		if (settings.is24timeFormat())
			hour = calendar.get(Calendar.HOUR_OF_DAY);
		else
			hour = calendar.get(Calendar.HOUR);

		minute = calendar.get(Calendar.MINUTE);

		// Seconds views
		if (settings.isShowSecond()) {
			setViewVisibility(views, ViewIds.second_units_discharge, View.VISIBLE);
			setViewVisibility(views, ViewIds.second_tens_discharge, View.VISIBLE);
		} else {
			setViewVisibility(views, ViewIds.second_units_discharge, View.INVISIBLE);
			setViewVisibility(views, ViewIds.second_tens_discharge, View.INVISIBLE);
		}

		if (settings.is24timeFormat()) {
			setViewVisibility(views, ViewIds.am_pm, View.INVISIBLE);
			setImageView(views, ViewIds.am_pm, amPmIds[0]);
		} else {
			if (calendar.get(Calendar.AM_PM) == Calendar.AM)
				setImageView(views, ViewIds.am_pm, amPmIds[0]);
			else
				setImageView(views, ViewIds.am_pm, amPmIds[1]);
			setViewVisibility(views, ViewIds.am_pm, View.VISIBLE);
		}

		// Hide the AM/PM and seconds panel when neither of them is shown
		if (settings.is24timeFormat() && !settings.isShowSecond())
			setViewVisibility(views, ViewIds.amppm_sec_wrapper_panel, View.GONE);
		else
			setViewVisibility(views, ViewIds.amppm_sec_wrapper_panel, View.VISIBLE);

		setImageView(views, ViewIds.next_alarm_am_pm_align_view, amPmIds[0]);

		setViewVisibility(views, ViewIds.minute_tens_discharge, View.VISIBLE);
		setViewVisibility(views, ViewIds.minute_units_discharge, View.VISIBLE);

		// 12 at midnight instead of 0
		if (!settings.is24timeFormat() && hour == 0) {
			hour = 12;
		}

		// Hours
		if (hour / 10 == 0 && !settings.is24timeFormat()) {
			// Single-digit hours in 12-hour mode drop the tens view and show two invisible
			// placeholders instead; INVISIBLE views still take layout space, so the 0 image gives
			// them a digit's size. Example: 9:41 in 12-hour mode shows 9 alone, while 09:41 in
			// 24-hour mode draws the tens digit 0.
			setViewVisibility(views, ViewIds.hour_tens_discharge, View.GONE);
			setViewVisibility(views, ViewIds.weighting_view1, View.INVISIBLE);
			setViewVisibility(views, ViewIds.weighting_view2, View.INVISIBLE);
			setImageView(views, ViewIds.weighting_view1, bigDigitIds[0]);
			setImageView(views, ViewIds.weighting_view2, bigDigitIds[0]);
		} else {
			setViewVisibility(views, ViewIds.hour_tens_discharge, View.VISIBLE);
			setViewVisibility(views, ViewIds.weighting_view1, View.GONE);
			setViewVisibility(views, ViewIds.weighting_view2, View.GONE);
		}

		setImageView(views, ViewIds.hour_units_discharge, bigDigitIds[(hour % 10)]);
		setImageView(views, ViewIds.hour_tens_discharge, bigDigitIds[(hour / 10)]);

		//Minutes
		setImageView(views, ViewIds.minute_units_discharge, bigDigitIds[minute % 10]);
		setImageView(views, ViewIds.minute_tens_discharge, bigDigitIds[minute / 10]);

		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// The weekday image comes from sizeIds, not dayNameIds. It is drawn only when sizeIds is
		// non-null and is a different array object from defaultIds, since the comparison is by
		// reference.
		if (sizeIds != null && sizeIds != defaultIds) {
			if (settings.isShowDayOfWeek())
				setViewVisibility(views, ViewIds.day_of_week, View.VISIBLE);
			else
				setViewVisibility(views, ViewIds.day_of_week, View.INVISIBLE);

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the table needs seven entries, starting
			// with Sunday at index 0.
			setImageView(views, ViewIds.day_of_week, sizeIds[dayOfWeek - 1]);
		}

		second = calendar.get(Calendar.SECOND);
		// Seconds use the small-digit table and are drawn even while the seconds views are hidden.
		setImageView(views, ViewIds.second_units_discharge, smallDigitIds[second % 10]);
		setImageView(views, ViewIds.second_tens_discharge, smallDigitIds[second / 10]);

		// Cleared so that nextAlarmTime holds a value only after a successful parse in this pass.
		nextAlarmTime = null;

		// With layoutId at -1 the alarm panel is left as it was; otherwise layoutId also serves as
		// the alarm icon image.
		if (layoutId != -1)
			drawNextAlarm(ctx, views, settings, appWidgetId);
	}

	@Override
	protected SkinType getSkin() {
		return SkinType.DIGITAL_BLUE;
	}

	/**
	 * The alarm string is fetched fresh on each call; the result is false when that string is
	 * empty or the setting is off.
	 */
	protected boolean hasNextAlarm(Context context, WidgetSettings settings) {
		String nextAlarm = Utils.getNextAlarmString(context);

		if (nextAlarm.length() == 0 || !settings.isShowNextAlarm())
			return false;
		return true;
	}

	/**
	 * Draws the next alarm panel, or hides it when there is no alarm to show.
	 */
	private void drawNextAlarm(Context context, Object views, WidgetSettings settings, int appWidgetId) {
		String nextAlarm = Utils.getNextAlarmString(context);

		if (!hasNextAlarm(context, settings)) {
			setViewVisibility(views, ViewIds.next_alarm_panel, View.INVISIBLE);
		} else {
			setViewVisibility(views, ViewIds.next_alarm_panel, View.VISIBLE);
			setImageView(views, ViewIds.next_alarm_icon, layoutId);
			try {
				// On a parse failure the panel is taken out of the layout (GONE) rather than made
				// invisible, and nextAlarmTime stays null.
				nextAlarmTime = DateUtil.getCalendarFromNextAlarmStr(context, nextAlarm);
			} catch (ParseException e) {
				setViewVisibility(views, ViewIds.next_alarm_panel, View.GONE);
				return;
			}

			boolean is24Hour = settings.is24timeFormat();
			if (is24Hour) {
				nextAlarmHour = nextAlarmTime.get(Calendar.HOUR_OF_DAY);
			} else {
				nextAlarmHour = nextAlarmTime.get(Calendar.HOUR);
			}

			// An alarm at 00:15 in 12-hour mode gets HOUR 0, which is shown as 12 with the AM
			// image.
			if (nextAlarmHour == 0 && !is24Hour) {
				nextAlarmHour = 12;
			}

			nextAlarmMinute = nextAlarmTime.get(Calendar.MINUTE);

			// Example: a 7:05 PM alarm in 12-hour mode hides the tens view and draws 7, 0, 5 with
			// the PM image; in 24-hour mode it draws 1, 9, 0, 5.
			if (nextAlarmHour / 10 == 0 && !is24Hour) {
				setViewVisibility(views, ViewIds.next_alarm_hour_high, View.GONE);
			} else {
				setViewVisibility(views, ViewIds.next_alarm_hour_high, View.VISIBLE);
			}

			setImageView(views, ViewIds.next_alarm_hour_low, bigDigitIds[(nextAlarmHour % 10)]);
			setImageView(views, ViewIds.next_alarm_hour_high, bigDigitIds[(nextAlarmHour / 10)]);
			setImageView(views, ViewIds.next_alarm_minute_low, bigDigitIds[(nextAlarmMinute % 10)]);
			setImageView(views, ViewIds.next_alarm_minute_high, bigDigitIds[(nextAlarmMinute / 10)]);

			if (settings.is24timeFormat()) {
				setViewVisibility(views, ViewIds.next_alarm_am_pm, View.GONE);
			} else {
				if (nextAlarmTime.get(Calendar.AM_PM) == Calendar.AM) {
					setImageView(views, ViewIds.next_alarm_am_pm, amPmIds[0]);
				} else {
					setImageView(views, ViewIds.next_alarm_am_pm, amPmIds[1]);
				}
				setViewVisibility(views, ViewIds.next_alarm_am_pm, View.VISIBLE);
			}
		}
	}
}
