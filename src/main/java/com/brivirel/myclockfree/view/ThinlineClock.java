/*
 * Draws an analog clock from bitmaps produced by ThinlineImages. layoutClock turns the view size
 * into a square face and derives sizes for the dial, hands, day text and alarm text. layout then
 * scales each image to those sizes into the bitmaps map. drawClock stacks the back (widgets only),
 * dial, alarm (widgets with an alarm), day name and rotated hands around center. Every draw reads
 * center and the bitmaps map, so layoutClock and then layout must have run with a nonzero size
 * first.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Px;

import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapScaler.ScaleMode;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.utils.FontUtils;
import com.brivirel.myclockfree.view.thinline.ThinlineImages;
import com.brivirel.myclockfree.view.thinline.ThinlineImages.Images;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ThinlineClock extends ClockView {

	/**
	 * Loads the raw images; its widget mode follows setIsWidget.
	 */
	public ThinlineImages faceDrawer;

	/**
	 * One scaled bitmap per image; buildBitmaps recycles each entry and replaces it.
	 */
	public HashMap<Images, Bitmap> bitmaps = new HashMap<Images, Bitmap>(
			Images.values().length);

	public Paint dayPaint;

	public Point center;

	public int faceWidth;
	public int faceHeight;
	public int dayTextSize;
	public int secondHandLength;
	public int minuteHandLength;
	public int hourHandLength;
	public int dialWidth;
	public int dialHeight;
	public int dayTextOffset;
	public int alarmTextY;
	public int alarmTextSize;

	public ThinlineClock(Context context) {
		super(context);
		initPaints();
	}

	public ThinlineClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawClock(canvas);
	}

	@Override
	public void drawClock(Canvas canvas) {
		if (isHidden()) {
			return;
		}

		if (isWidget) {
			drawBack(canvas);
		}
		drawDial(canvas);
		if (isWidget && hasAlarm) {
			drawAlarm(canvas);
		}
		drawDay(canvas);
		drawHands(canvas);
	}

	@Override
	public void layoutClock() {
		if (height == 0 || width == 0) {
			return;
		}
		// Every image is drawn centred on this point, and the hands rotate about it.
		center = new Point(width / 2, height / 2);

		int dim = Math.min(width, height);
		// padding
		dim = dim - (isWidget ? ((int) ((dim / 100.0f) * 5.0f))
				: ((int) ((dim / 100.0f) * 20.0f)));

		faceWidth = faceHeight = dim;

		// drawDay halves dayTextOffset, so the full view puts the day 30% of the face below
		// center, and widgets put it 17.5% above.
		if (!isWidget) {
			dayTextSize = (int) ((faceWidth / 100.0f) * 8.0f);
			dayTextOffset = (int) ((faceWidth / 100.0f) * 60.0f);
			hourHandLength = (int) ((faceWidth / 100.0f) * 90.0f);
			secondHandLength = minuteHandLength = (int) ((faceWidth / 100.0f) * 92.0f);
			dialWidth = dialHeight = (int) ((faceWidth / 100.0f) * 90.0f);
		} else {
			dayTextSize = (int) ((faceWidth / 100.0f) * 8.0f);
			dayTextOffset = -(int) ((faceWidth / 100.0f) * 35.0f);
			hourHandLength = (int) ((faceWidth / 100.0f) * 60.0f);
			minuteHandLength = (int) ((faceWidth / 100.0f) * 80.0f);
			secondHandLength = (int) ((faceWidth / 100.0f) * 81.0f);
			// Alarm text baseline sits 22% of the face below center.
			alarmTextY = (int) (center.y + ((faceWidth / 100.0f) * 22.0f));
			alarmTextSize = (int) ((faceWidth / 100.0f) * 9.0f);
			dialWidth = dialHeight = (int) ((faceWidth / 100.0f) * 80.0f);
		}
	}

	@Override
	public void layout(@Px int l, @Px int t, @Px int r, @Px int b) {
		super.layout(l, t, r, b);
		// Bitmaps are rebuilt on every layout pass from the sizes of the latest layoutClock.
		buildBitmaps();
	}

	@Override
	public void setIsWidget(boolean isWidget) {
		super.setIsWidget(isWidget);
		faceDrawer.setWidgetMode(isWidget);
	}

	public final void drawHands(Canvas canvas) {
		// hour
		canvas.save();
		// Each hand bitmap is centred on center and rotated about it; save and restore keep each
		// rotation from carrying into the next hand.
		float angle = ClockMath.hourAngle(time.hour, time.minute);
		canvas.rotate(angle, center.x, center.y);
		canvas.drawBitmap(bitmaps.get(Images.HOUR), center.x
				- bitmaps.get(Images.HOUR).getWidth() / 2, center.y
				- bitmaps.get(Images.HOUR).getHeight() / 2, basePaint);

		canvas.restore();

		// minute
		canvas.save();
		angle = ClockMath.minuteAngle(time.minute);
		canvas.rotate(angle, center.x, center.y);
		canvas.drawBitmap(bitmaps.get(Images.MINUTE), center.x
				- bitmaps.get(Images.MINUTE).getWidth() / 2, center.y
				- bitmaps.get(Images.MINUTE).getHeight() / 2, basePaint);
		canvas.restore();

		// second
		if (showSeconds) {
			canvas.save();
			angle = ClockMath.secondAngle(time.second);
			canvas.rotate(angle, center.x, center.y);
			canvas.drawBitmap(bitmaps.get(Images.SECOND), center.x
					- bitmaps.get(Images.SECOND).getWidth() / 2, center.y
					- bitmaps.get(Images.SECOND).getHeight() / 2, basePaint);
			canvas.restore();
		}
	}

	public final void drawBack(Canvas canvas) {
		// The widget alpha goes on the shared basePaint and is reset to opaque afterwards, so
		// later layers draw fully visible.
		basePaint.setAlpha(alpha);
		canvas.drawBitmap(bitmaps.get(Images.BACK), center.x
				- bitmaps.get(Images.BACK).getWidth() / 2, center.y
				- bitmaps.get(Images.BACK).getHeight() / 2, basePaint);
		basePaint.setAlpha(255);
	}

	public final void drawDay(Canvas canvas) {
		if (!showDay) {
			return;
		} else {
			dayPaint.setTextSize(dayTextSize);
			// time is converted to a Calendar so DayOfWeekDao gets Calendar's DAY_OF_WEEK
			// numbering; dots are removed and the name is upper-cased.
			Calendar calendar = ClockMath.getCalendar();
			calendar.setTimeInMillis(time.toMillis(true));
			String sDay = DayOfWeekDao
					.getShortDayName(calendar.get(Calendar.DAY_OF_WEEK));
			sDay = sDay.replace(".", "");
			sDay = sDay.toUpperCase();
			// dayPaint uses CENTER alignment, so center.x is the middle of the text.
			canvas.drawText(sDay, center.x, center.y + dayTextOffset / 2,
					dayPaint);
		}
	}

	public final void drawDial(Canvas canvas) {
		canvas.drawBitmap(bitmaps.get(Images.DIAL), center.x
				- bitmaps.get(Images.DIAL).getWidth() / 2, center.y
				- bitmaps.get(Images.DIAL).getHeight() / 2, basePaint);
	}

	public final void drawAlarm(Canvas canvas) {
		if (!isWidget || alarm == null) {
			return;
		}
		// A copy, so the colour, bold and size changes never reach basePaint.
		Paint paint = new Paint(basePaint);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextSize(alarmTextSize);
		Rect textBounds = new Rect();
		paint.getTextBounds(alarm.getLabel(), 0, alarm.getLabel().length(),
				textBounds);
		int textHeight = textBounds.height();
		int textWidth = textBounds.width();

		// Centred by hand from the measured width, because this paint keeps left alignment.
		canvas.drawText(alarm.getLabel(), center.x - textWidth / 2, alarmTextY,
				paint);

		// alarm
		int alarmIconWidth = bitmaps.get(Images.NEXT_ALARM_ICO).getWidth();
		canvas.drawBitmap(
				bitmaps.get(Images.NEXT_ALARM_ICO),
				center.x - alarmIconWidth / 2
						+ ((alarmIconWidth / 100.0f) * 20.0f), alarmTextY
						+ ((textHeight / 100.0f) * 30.0f), paint);
	}

	public final void initPaints() {
		setUpdating(true);
		faceDrawer = new ThinlineImages();
		dayPaint = new Paint(basePaint);
		dayPaint.setTypeface(FontUtils.getInstance().typeface);
		dayPaint.setColor(Color.WHITE);
		dayPaint.setTextAlign(Paint.Align.CENTER);
	}

	public final void buildBitmaps() {
		setUpdating(true);
		// Recycles each previous bitmap before its replacement is put in the map.
		for (Map.Entry<Images, Bitmap> entry : bitmaps.entrySet()) {
			Bitmap b = entry.getValue();
			if (b != null)
				b.recycle();
		}
		bitmaps.put(Images.BACK, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.BACK), faceWidth, faceHeight,
				ScaleMode.FIT));
		bitmaps.put(Images.DIAL, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.DIAL), dialWidth, dialHeight,
				ScaleMode.FIT));
		// Hands and the alarm icon are scaled with width 0 and their length or text size as the
		// height.
		bitmaps.put(Images.HOUR, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.HOUR), 0, hourHandLength,
				ScaleMode.FIT));
		bitmaps.put(Images.MINUTE, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.MINUTE), 0, minuteHandLength,
				ScaleMode.FIT));
		bitmaps.put(Images.SECOND, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.SECOND), 0, secondHandLength,
				ScaleMode.FIT));
		bitmaps.put(Images.NEXT_ALARM_ICO, BitmapScaler.scale(
				faceDrawer.loadBitmap(Images.NEXT_ALARM_ICO), 0, alarmTextSize,
				ScaleMode.FIT));
		setUpdating(false);
	}

}
