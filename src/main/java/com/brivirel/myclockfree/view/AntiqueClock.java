/*
 * Draws an analog clock by layering scaled skin bitmaps around the view center: the back, a
 * rotating weekday disc, the dial, the hour, minute and optional second hands, and the glass on
 * top. onSizeChanged runs layoutClock to size every part as a percentage of the smaller view side,
 * then loadBitmaps rescales each skin part into the bitmaps map that onDraw reads, so a size
 * change must happen before the first draw. Ticks store the time; the view redraws on each second
 * tick when seconds are shown, otherwise only on time updates.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapScaler.ScaleMode;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.view.antique.AntiqueSkin;
import com.brivirel.myclockfree.view.antique.AntiqueSkin.AntiquePart;

import java.util.HashMap;
import java.util.Map;

public class AntiqueClock extends ClockView {

	private AntiqueSkin skin;
	private int dialWidth;
	private int dialHeight;
	private int daysWidth;
	private int daysHeight;
	private int glassWidth;
	private int glassHeight;
	private int hourHandSize;
	private int minuteHandSize;
	private int secondHandSize;
	private Point center;
	private HashMap<AntiquePart, Bitmap> bitmaps;

	public AntiqueClock(Context context) {
		super(context);
		// Sized to the number of skin parts, one bitmap per part.
		bitmaps = new HashMap<AntiquePart, Bitmap>(AntiquePart.values().length);
		init();
	}

	public AntiqueClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bitmaps = new HashMap<AntiquePart, Bitmap>(AntiquePart.values().length);
		init();
	}

	private void init() {
		skin = new AntiqueSkin();
		setUpdating(true);
	}

	@Override
	public void setIsWidget(boolean isWidget) {
		super.setIsWidget(isWidget);
		skin.setWidget(isWidget);
	}

	@Override
	public void onSecondTick(Time time) {
		this.time = time;
		// Each mode redraws from one source: second ticks when seconds are shown, onTimeUpdate
		// otherwise.
		if (showSeconds) {
			invalidate();
		}
	}

	@Override
	public void onTimeUpdate(Time time) {
		this.time = time;
		if (!showSeconds) {
			invalidate();
		}
	}

	@Override
	public void onHourTick(Time time) {
	}

	@Override
	public void onMinuteTick(Time time) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The helpers call restore and then save again, leaving extra levels on the stack;
		// restoreToCount with this count unwinds all of them at once.
		int saveCount = canvas.save();

		if (isHidden()) {
			canvas.restoreToCount(saveCount);
			return;
		}
		drawBack(canvas);
		// The weekday disc sits under the dial; full-screen always draws it, a widget only when it
		// has a days dial.
		if (!isWidget || hasDaysDial) {
			drawDays(canvas);
		}
		drawDial(canvas);
		// Without a days dial in full-screen, the dummy bitmap is drawn over the dial.
		if (!hasDaysDial && !isWidget) {
			drawDaysDummy(canvas);
		}
		drawHourAndMinuteHands(canvas);
		drawGlass(canvas);

		canvas.restoreToCount(saveCount);
	}

	private void drawBack(Canvas canvas) {
		// Centers the bitmap on the view center, e.g. center.x 400 and width 200 give a left edge
		// of 300.
		canvas.drawBitmap(bitmaps.get(AntiquePart.BACK), center.x - bitmaps.get(AntiquePart.BACK).getWidth() / 2, center.y - bitmaps.get(AntiquePart.BACK).getHeight() / 2, paint);
	}

	private void drawDial(Canvas canvas) {
		if (isWidget) {
			// The dial comes from a resource drawable stretched to dialWidth by dialHeight around
			// the center, not from the bitmaps map.
			Drawable drawable = getResources().getDrawable(hasDaysDial ? R.drawable.antique_new_dial : R.drawable.widget_antique_dial_without_week);
			drawable.setBounds(center.x - dialWidth / 2, center.y - dialHeight / 2, center.x + dialWidth / 2, center.y + dialHeight / 2);
			drawable.draw(canvas);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.antique_dial);
			drawable.setBounds(center.x - dialWidth / 2, center.y - dialHeight / 2, center.x + dialWidth / 2, center.y + dialHeight / 2);
			drawable.draw(canvas);
		}
	}

	private void drawDays(Canvas canvas) {

		// Rotation is about the view center, so the disc turns in place to the current weekday.
		canvas.rotate(ClockMath.weekDayAngle(time.weekDay), center.x, center.y);
		canvas.drawBitmap(bitmaps.get(AntiquePart.DAYS), center.x - bitmaps.get(AntiquePart.DAYS).getWidth() / 2, center.y - bitmaps.get(AntiquePart.DAYS).getHeight() / 2, paint);

		// Drops the rotation so later parts draw upright, and saves again so onDraw's
		// restoreToCount still has a level to pop.
		canvas.restore();
		canvas.save();
	}

	private void drawDaysDummy(Canvas canvas) {
		canvas.drawBitmap(bitmaps.get(AntiquePart.DAYS_DUMMY), center.x - bitmaps.get(AntiquePart.DAYS_DUMMY).getWidth() / 2, center.y - bitmaps.get(AntiquePart.DAYS_DUMMY).getHeight() / 2, paint);
	}

	private void drawGlass(Canvas canvas) {
		canvas.drawBitmap(bitmaps.get(AntiquePart.GLASS), center.x - glassWidth / 2, center.y - glassHeight / 2, paint);
	}

	private void drawHourAndMinuteHands(Canvas canvas) {
		canvas.save();
		// The minute is passed along with the hour to compute the hour hand's angle.
		canvas.rotate(ClockMath.hourAngle(time.hour, time.minute), center.x, center.y);
		canvas.drawBitmap(bitmaps.get(AntiquePart.HOUR), center.x - bitmaps.get(AntiquePart.HOUR).getWidth() / 2, center.y - bitmaps.get(AntiquePart.HOUR).getHeight() / 2, paint);
		canvas.restore();
		canvas.save();
		canvas.rotate(ClockMath.minuteAngle(time.minute), center.x, center.y);
		canvas.drawBitmap(bitmaps.get(AntiquePart.MINUTE), center.x - bitmaps.get(AntiquePart.MINUTE).getWidth() / 2, center.y - bitmaps.get(AntiquePart.MINUTE).getHeight() / 2, paint);
		canvas.restore();
		canvas.save();

		drawSecondHand(canvas);
	}

	private void drawSecondHand(Canvas canvas) {
		if (showSeconds) {
			canvas.save();
			canvas.rotate(ClockMath.secondAngle(time.second), center.x, center.y);
			// In a widget the bitmap's top sits 0.8 of its height above the center, putting the
			// pivot 80% down the hand: a 100 px hand starts 80 px above center. Elsewhere the hand
			// is centered.
			canvas.drawBitmap(bitmaps.get(AntiquePart.SECOND), center.x - bitmaps.get(AntiquePart.SECOND).getWidth() / 2, isWidget ? center.y - bitmaps.get(AntiquePart.SECOND).getHeight() * 0.8f : center.y - bitmaps.get(AntiquePart.SECOND).getHeight() / 2, paint);
			canvas.restore();
			canvas.save();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;
		layoutClock();
		loadBitmaps();
	}

	@Override
	public void layoutClock() {
		// A zero side leaves all previous sizes untouched.
		if (height == 0 || width == 0) {
			return;
		}
		center = new Point(width / 2, height / 2);
		int size = Math.min(width, height);
		// Full-screen non-premium layouts shrink by 50 dp.
		if (!App.getInstance().isPremium() && !isWidget) {
			size -= dpToPx(50);
		}
		dialWidth = size;
		dialHeight = size;
		if (!isWidget) {
			// Example with size 1000: days 246, glass 576, each hand 800. Widget values for the
			// same size: days 670, glass 1020, hour 600, minute 800, second 540.
			daysWidth = daysHeight = (int) (size / 100f * 24.6f);
			glassWidth = glassHeight = (int) (size / 100f * 57.6f);
			hourHandSize = (int) (size / 100f * 80f);
			minuteHandSize = (int) (size / 100f * 80f);
			secondHandSize = (int) (size / 100f * 80f);
		} else {
			daysWidth = daysHeight = (int) (size / 100f * 67f);
			glassWidth = glassHeight = (int) (size / 100f * 102f);
			hourHandSize = (int) (size / 100f * 60f);
			minuteHandSize = (int) (size / 100f * 80f);
			secondHandSize = (int) (size / 100f * 54f);
		}
	}

	private void loadBitmaps() {

		// destroy old
		for (Map.Entry<AntiquePart, Bitmap> entry : bitmaps.entrySet()) {
			// Old bitmaps are recycled before the map entries are replaced below.
			Bitmap bitmap = entry.getValue();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}

		// set new
		if (!isWidget) {
			// Full-screen crops the back to fill the whole view; a widget fits it inside 30% of
			// the dial size.
			bitmaps.put(AntiquePart.BACK, BitmapScaler.scale(skin.getBitmap(AntiquePart.BACK), width, height, ScaleMode.CROP));
		} else {
			bitmaps.put(AntiquePart.BACK, BitmapScaler.scale(skin.getBitmap(AntiquePart.BACK), (int) (dialWidth / 100f * 30f), (int) (dialHeight / 100f * 30f), ScaleMode.FIT));
		}
		bitmaps.put(AntiquePart.DIAL, BitmapScaler.scale(skin.getBitmap(AntiquePart.DIAL), dialWidth, dialHeight, ScaleMode.FIT));
		bitmaps.put(AntiquePart.DAYS, BitmapScaler.scale(skin.getBitmap(AntiquePart.DAYS), daysWidth, daysHeight, ScaleMode.FIT));
		bitmaps.put(AntiquePart.DAYS_DUMMY, BitmapScaler.scale(skin.getBitmap(AntiquePart.DAYS_DUMMY), daysWidth, daysHeight, ScaleMode.FIT));
		bitmaps.put(AntiquePart.GLASS, BitmapScaler.scale(skin.getBitmap(AntiquePart.GLASS), glassWidth, glassHeight, ScaleMode.FIT));
		// Hands get 0 as width and their hand size as height.
		bitmaps.put(AntiquePart.HOUR, BitmapScaler.scale(skin.getBitmap(AntiquePart.HOUR), 0, hourHandSize, ScaleMode.FIT));
		bitmaps.put(AntiquePart.MINUTE, BitmapScaler.scale(skin.getBitmap(AntiquePart.MINUTE), 0, minuteHandSize, ScaleMode.FIT));
		bitmaps.put(AntiquePart.SECOND, BitmapScaler.scale(skin.getBitmap(AntiquePart.SECOND), 0, secondHandSize, ScaleMode.FIT));
		// Cleared only after every part is in the map; init sets it on.
		setUpdating(false);
	}
}
