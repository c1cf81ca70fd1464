/*
 * Antique analog skin made of an AntiqueAnalogClock plus a weekday dial image rotated to the
 * current day. refresh passes the seconds setting to the clock and either rebuilds the rotated
 * dial or shows the overlay view in its place. Because updateSettings in AbstractSkin resets
 * cachedDayOfWeek to -1, the dial is rebuilt after every settings change, and otherwise only when
 * the day changes.
 */
package com.brivirel.myclockfree.skins.analog.antique;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.AbstractSkin;
import com.brivirel.myclockfree.utils.Utils;

public class AntiqueSkin extends AbstractSkin {
	private static String className = AntiqueSkin.class.getSimpleName();
	
	private AntiqueAnalogClock clock;
	private ImageView dayOfWeekOverlayView;
	private ImageView dayOfWeekView;
	
	private Bitmap weekDaysBitmap;
	private Bitmap rotatedBitmap;

	public AntiqueSkin(Context context) {
		super(context);
	}

	public AntiqueSkin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResourceId() {
		return LayoutIds.skin_antique;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		clock = (AntiqueAnalogClock) findViewById(ViewIds.antique_clock);
		dayOfWeekOverlayView = (ImageView) findViewById(ViewIds.day_of_week_overlay);
		dayOfWeekView = (ImageView) findViewById(ViewIds.day_of_week);
		weekDaysBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.antique_week_days);
	}

	@Override
	public boolean supportsSeconds() {
		return true;
	}
	
	@Override
	public void refresh() {
		clock.setShowSeconds(showSeconds);
		
		if (showDayOfWeek) {
			dayOfWeekOverlayView.setVisibility(View.INVISIBLE);
			rotateDayOfWeek();
		} else {
			dayOfWeekOverlayView.setVisibility(View.VISIBLE);
		}
		
		// Forces a redraw so that the second hand, which reads the current second in onDraw, moves
		// on each refresh.
		if(showSeconds)
			clock.invalidate();
	}

	private void rotateDayOfWeek() {
		int value = Utils.getCurrentCalendar().get(Calendar.DAY_OF_WEEK);
		// cachedDayOfWeek holds the last weekday drawn, so the bitmap is only rebuilt when the day
		// changes. For example, Wednesday (4) gives about 154.3 degrees.
		if (value != cachedDayOfWeek) {
			// one seventh of a full turn per weekday
			float degrees = (value - 1) * 51.42857f;
			// Only one rotated copy is held: the previous one is recycled before the new one is
			// made.
			if(rotatedBitmap != null)
				rotatedBitmap.recycle();
			rotatedBitmap = Utils.getRotatedImageResource(getContext(), DrawableIds.antique_week_days, degrees);
			dayOfWeekView.setImageBitmap(rotatedBitmap);
			cachedDayOfWeek = value;
		}
	}

	@Override
	public int getBackgroundResId() {
		// AbstractSkin.getSkinBackground decodes this resource once and keeps it.
		return DrawableIds.antique_background_common;
	}
	
}
