/*
 * Draws the thin-line clock widget. After the shared clock update, it shows or hides a weekday
 * image. It then renders the next alarm time as a bitmap inside the next-alarm panel. Both
 * RemoteViews and ordinary Views are accepted. Subclasses supply the next-alarm font size for each
 * screen resolution.
 */
package com.brivirel.myclockfree.widget.clock.thinline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.DateUtil;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.utils.config.DeviceConfig.ScreenResolution;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

import java.text.ParseException;
import java.util.Calendar;

public abstract class BaseThinLineWidgetProvider extends BaseClockWidgetProvider {

	@Override
	protected SkinType getSkin() {
		return SkinType.THINLINE;
	}


	@Override
	public void updateWidgetViews(Context context, Object view,
			WidgetSettings settings, int widgetId, boolean demoMode) {
		// The caller's demoMode is dropped, and false is always passed to the superclass.
		super.updateWidgetViews(context, view, settings, widgetId, false);
		 int size = settings.getSize();			
		// updateData is empty in this class, so the RemoteViews branch adds nothing unless a
		// subclass overrides it.
		if (view instanceof RemoteViews){
		    updateData(size, view);
		}else if (view instanceof View){
		  updateView(size,(View)view);
		}
		if (settings.isShowDayOfWeek()) {
			Time time = new Time();
			time.setToNow();
			// Time.weekDay runs from 0 for Sunday to 6 for Saturday, which matches the
			// Sunday-first order that getSizeIds returns. For example, a Wednesday gives weekDay 3
			// and picks the wed image.
			setImageView(view,ViewIds.day_of_week, sizeIds[time.weekDay]);
			setViewVisibility(view,ViewIds.day_of_week,View.VISIBLE);
		}else{
			setViewVisibility(view,ViewIds.day_of_week,View.INVISIBLE);
		}
		String nextAlarmTime = Utils.getNextAlarmString(context);
		// The panel is hidden both when the alarm string is empty and when the show-next-alarm
		// setting is off.
		if (nextAlarmTime.length() != 0 && settings.isShowNextAlarm()) {
			setViewVisibility(view,ViewIds.next_alarm_panel,View.VISIBLE);
			setImageView(view,ViewIds.next_alarm_icon, layoutId);
			Calendar target = null;
			try {
				target = DateUtil.getCalendarFromNextAlarmStr(context, nextAlarmTime);
			} catch (ParseException e) {
				// If the alarm string cannot be parsed, the panel is hidden and the method returns
				// early, so no text bitmap is rendered.
				setViewVisibility(view,ViewIds.next_alarm_panel,View.INVISIBLE);
				return;
			}
			// The subclass value is truncated to an int before it is passed on as the float font
			// size.
			int nextAlarmTextSize = (int) getNextAlarmTextSize(Utils.getScreenResolution(context));
			Bitmap clock = renderText(context, formatTime(settings, target.getTime()),nextAlarmTextSize);
			setBitmapForImageView(view,ViewIds.next_alarm_text,clock);
		} else {
			setViewVisibility(view,ViewIds.next_alarm_panel,View.INVISIBLE);
		}
	}

	protected abstract float getNextAlarmTextSize(ScreenResolution displayMode);

	// Draws the text into an off-screen TextView and returns its drawing cache.
	protected Bitmap renderText(Context context, String text, float fontSize) {
		TextView tv = new TextView(context);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setIncludeFontPadding(false);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The layout bounds are a rough estimate: fontSize/1.8 pixels per character for the width
		// and 1.2 times fontSize for the height. For example, 5 characters at 18 px gives 50 by 21
		// pixels, and the cached bitmap is captured at that size.
		tv.layout(0, 0, (int)(text.length() * fontSize / 1.8), (int)(fontSize * 1.2));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		tv.setTextColor(Color.LTGRAY);
		tv.setText(text);
		// The returned bitmap is the view's drawing cache, sized to the bounds set above.
		tv.setDrawingCacheEnabled(true);
		return tv.getDrawingCache();
	}


	

	/**
	 * This override is empty, so a RemoteViews update in updateWidgetViews does nothing beyond the
	 * superclass work.
	 */
	@Override
	public void updateData(int appWidgetId,
			Object view) {

	}

	@Override
	public int[] getSizeIds() {
		// Returns seven weekday images in Sunday-to-Saturday order, read by indexing with
		// Time.weekDay.
		return new int[]{DrawableIds.widget_business_weekdays_sun,
				DrawableIds.widget_business_weekdays_mon,
				DrawableIds.widget_business_weekdays_tue,
				DrawableIds.widget_business_weekdays_wed,
				DrawableIds.widget_business_weekdays_thu,
				DrawableIds.widget_business_weekdays_fri,
				DrawableIds.widget_business_weekdays_sat};
	}
}
