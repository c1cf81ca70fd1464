/*
 * Shows the time in words by lighting or dimming word images. WordsClockChooser works out which
 * words and which hour apply to the current calendar, and each word view then gets either its
 * normal or its disabled drawable. The three static arrays are parallel and pair each hour view
 * with its lit and dimmed image by index. Each widget update first calls scheduleMinClockUpdate.
 * The next alarm is shown as text, and its panel is collapsed when the alarm is absent or cannot
 * be parsed.
 */
package com.brivirel.myclockfree.widget.clock.wordy;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.DateUtil;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;
import com.brivirel.myclockfree.widget.clock.wordy.util.WordsClockChooser;

import java.text.ParseException;
import java.util.Calendar;

public abstract class BaseWordyWidgetProvider extends BaseClockWidgetProvider {
	
	/**
	 * Index i pairs with hourIds[i], hourDisabledIds[i] and WordsClockChooser.Hour.values()[i].
	 * Hour must therefore have at least twelve constants in this same order, or the loop will go
	 * out of bounds.
	 */
	public static int hourWordIds[] = {ViewIds.words_hour_1,
		ViewIds.words_hour_2,
		ViewIds.words_hour_3,
		ViewIds.words_hour_4,
		ViewIds.words_hour_5,
		ViewIds.words_hour_6,
		ViewIds.words_hour_7,
		ViewIds.words_hour_8,
		ViewIds.words_hour_9,
		ViewIds.words_hour_10,
		ViewIds.words_hour_11,
		ViewIds.words_hour_12};
	
	/**
	 * Lit hour images, in the same one-to-twelve order as hourWordIds.
	 */
	public static int [] hourIds = { DrawableIds.widget_words_clock_one,
		DrawableIds.widget_words_clock_two,
		DrawableIds.widget_words_clock_three,
		DrawableIds.widget_words_clock_four,
		DrawableIds.widget_words_clock_five,
		DrawableIds.widget_words_clock_six,
		DrawableIds.widget_words_clock_seven,
		DrawableIds.widget_words_clock_eight,
		DrawableIds.widget_words_clock_nine,
		DrawableIds.widget_words_clock_ten,
		DrawableIds.widget_words_clock_eleven,
		DrawableIds.widget_words_clock_twelve};
	
	/**
	 * Dimmed hour images, used for every hour the chooser does not mark, in the same order as
	 * hourWordIds.
	 */
	public static int [] hourDisabledIds = { DrawableIds.widget_words_clock_one_disabled,
		DrawableIds.widget_words_clock_two_disabled,
		DrawableIds.widget_words_clock_three_disabled,
		DrawableIds.widget_words_clock_four_disabled,
		DrawableIds.widget_words_clock_five_disabled,
		DrawableIds.widget_words_clock_six_disabled,
		DrawableIds.widget_words_clock_seven_disabled,
		DrawableIds.widget_words_clock_eight_disabled,
		DrawableIds.widget_words_clock_nine_disabled,
		DrawableIds.widget_words_clock_ten_disabled,
		DrawableIds.widget_words_clock_eleven_disabled,
		DrawableIds.widget_words_clock_twelve_disabled};
	
	
	
	@Override
	public void updateWidget(Context context, RemoteViews view,
				AppWidgetManager appWidgetManager, int widgetId, boolean demoMode) {

		// Scheduling runs on every call, before the superclass update, and demoMode is replaced by
		// false below.
		scheduleMinClockUpdate(context, widgetId);

		super.updateWidget(context, view, appWidgetManager, widgetId, false);
	}

	@Override
	public void updateWidgetViews(Context context, Object view,
			WidgetSettings settings, int widgetId, boolean demoMode) {
		// demoMode is forced to false here as well.
		super.updateWidgetViews(context, view, settings, widgetId, false);
		
		
		
		// A new chooser is computed for each update from the current calendar, before any image is
		// set.
		final WordsClockChooser filter = new WordsClockChooser();
		filter.calculate(Utils.getCurrentCalendar());
		
		// The "it is" image always shows in its lit form.
		setImageView(view,ViewIds.words_itis,DrawableIds.widget_words_clock_it_is);
		// Each word view gets the normal drawable when the chooser marks that word, and the dimmed
		// drawable otherwise.
		setImageView(view,ViewIds.words_half,filter.is(WordsClockChooser.Word.HALF) ?
				DrawableIds.widget_words_clock_half : DrawableIds.widget_words_clock_half_disabled);
		setImageView(view,ViewIds.words_ten,filter.is(WordsClockChooser.Word.TEN0) ?
				DrawableIds.widget_words_clock_ten : DrawableIds.widget_words_clock_ten_disabled);
		setImageView(view,ViewIds.words_quarter,filter.is(WordsClockChooser.Word.QUARTER) ?
				DrawableIds.widget_words_clock_quarter : DrawableIds.widget_words_clock_quarter_disabled);
		setImageView(view,ViewIds.words_twenty,filter.is(WordsClockChooser.Word.TWENTY) ? 
				DrawableIds.widget_words_clock_twenty : DrawableIds.widget_words_clock_twenty_disabled);
		setImageView(view,ViewIds.words_five,filter.is(WordsClockChooser.Word.FIVE0) ? 
				DrawableIds.widget_words_clock_five : DrawableIds.widget_words_clock_five_disabled);
		setImageView(view,ViewIds.words_minutes,filter.is(WordsClockChooser.Word.MINUTES) ?
				DrawableIds.widget_words_clock_minutes : DrawableIds.widget_words_clock_minutes_disabled);
		setImageView(view,ViewIds.words_to,filter.is(WordsClockChooser.Word.TO) ? 
				DrawableIds.widget_words_clock_to : DrawableIds.widget_words_clock_to_disabled);
		setImageView(view,ViewIds.words_past,filter.is(WordsClockChooser.Word.PAST) ? 
				DrawableIds.widget_words_clock_past : DrawableIds.widget_words_clock_past_disabled);
		
		// If the chooser marks only Hour.values()[2], then words_hour_3 shows the lit three image
		// and the other eleven views show their disabled images.
		for(int i = 0; i < hourWordIds.length; i++) {
			setImageView(view,hourWordIds[i],filter.is(WordsClockChooser.Hour.values()[i]) ? 
				hourIds[i] : hourDisabledIds[i]);
		}
		setImageView(view,ViewIds.words_o_clock,filter.is(WordsClockChooser.Word.OCLOCK) ?
				DrawableIds.widget_words_clock_o_clock : DrawableIds.widget_words_clock_o_clock_disabled);
		
		
		String nextAlarmTime = Utils.getNextAlarmString(context);
		// When the alarm is absent or the setting is off, the panel is set to GONE rather than
		// INVISIBLE, so it takes up no layout space.
		if (nextAlarmTime.length() != 0 && settings.isShowNextAlarm()) {
			setViewVisibility(view,ViewIds.next_alarm_panel,android.view.View.VISIBLE);
			setImageView(view,ViewIds.next_alarm_icon, layoutId);
			Calendar target = null;
			try {
				target = DateUtil.getCalendarFromNextAlarmStr(context, nextAlarmTime);
			} catch (ParseException e) {
				// If the alarm string cannot be parsed, the panel is collapsed and the update ends
				// early.
				setViewVisibility(view,ViewIds.next_alarm_panel,android.view.View.GONE);
				return;
			}
			// The alarm time is set as plain text rather than drawn into a bitmap.
			setText(view,ViewIds.next_alarm_text,formatTime(settings, target.getTime()));
		} else {
			setViewVisibility(view,ViewIds.next_alarm_panel,android.view.View.GONE);
		}
		
	}

	@Override
	protected SkinType getSkin() {
		return SkinType.WORDY;
	}




	 @Override
 	public int getLayoutId() {
		 // This alarm icon drawable is shared by every wordy size.
		 return DrawableIds.wordy_icon_alarm_4x3;
 }

@Override
 public int[] getSizeIds() {
		 // This reuses the inherited defaultIds array.
		 return defaultIds;
 }




	 

 }
