/*
 * Draws a digital clock face onto a canvas as text blocks over a scaled background bitmap, either
 * full-screen or in widget modes. layoutClock fits a centred face rectangle to the view size and a
 * per-mode aspect ratio. It then places the time, am/pm, seconds, day and (in widgets) alarm
 * blocks relative to one another, prepares them against cacheKey, and reloads bitmaps sized from
 * the face. Each draw first refreshes the time strings through refreshTime, then paints
 * background, time, day and alarm in that order. Blocks only exist once layoutClock has run with a
 * nonzero size.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.config.DeviceConfig;
import com.brivirel.myclockfree.utils.BitmapCache;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapScaler.ScaleMode;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.utils.FontUtils;
import com.brivirel.myclockfree.view.digital.TextBlock;

import java.util.Calendar;

public class DigitalClock extends ClockView {
	/**
	 * Mode 1 is the full view; setViewMode switches widget mode on for any other value, and layout
	 * and drawing branch on mode 3 separately.
	 */
	public int viewMode = 1;

	public TextBlock timeBlock;
	public TextBlock ampmBlock;
	public TextBlock dayBlock;
	public TextBlock alarmBlock;
	public TextBlock alarmIconBlock;
	public TextBlock secondsBlock;
	/**
	 * Loaded only in widget mode when an alarm block exists; drawAlarm draws nothing while it is
	 * null.
	 */
	public Bitmap alarmIconBitmap;

	/**
	 * Overwritten by refreshTime before every draw; these initial values only matter before the
	 * first refresh.
	 */
	public String ampmText = "";
	public String timeText = "00:00";
	public String secondsText = "00";

	/**
	 * Used only to draw the background bitmap, with its alpha set on each draw.
	 */
	public Paint paint = new Paint();

	/**
	 * Face rectangle from layoutClock, in view pixels; offsetX and offsetY centre it inside the
	 * view.
	 */
	public int faceWidth;
	public int faceHeight;
	public int offsetX;
	public int offsetY;

	public Bitmap backgroundBitmap;

	public DigitalClock(Context context) {
		super(context);
		init();
	}

	public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Width-to-height ratio the face is fitted to: 1.0 for mode 3, 2.0 for modes 2, 4 and 5, and
	 * 2.6 for mode 1 or any unlisted value.
	 */
	private float getAspectRatio() {
		switch (viewMode) {
		case 2:
			return 2.0f;

		// 2x2 widget
		case 3:
			return 1.0f;

		case 4:
		case 5:
			return 2.0f;
		default:
			return 2.6f;
		}
	}

	public final void init() {
		setLayerType(View.LAYER_TYPE_NONE, null);
		paint.setTextSize(23);
		paint.setColor(Color.RED);

		// Fills the time strings right away so a layout or draw before the first tick has current
		// text.
		refreshTime();
	}

	/**
	 * True when seconds are on or the 12-hour format needs the am/pm slot; layoutClock then
	 * left-aligns the time block to leave room at its right, and drawTime skips both side blocks
	 * when false.
	 */
	public final boolean hasSecondsDisplay() {
		return showSeconds || timeFormat == TIME_FORMAT_12H;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Resets the shared font state, then rebuilds the paint, time strings, blocks and bitmaps
		// for the new configuration.
		FontUtils.getInstance().invalidate();
		init();
		layoutClock();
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

		// Strings are refreshed on every draw, so the shown seconds change only as often as the
		// view is redrawn.
		refreshTime();
		drawBackground(canvas);
		drawTime(canvas);
		drawDayName(canvas);
		drawAlarm(canvas);
	}

	/**
	 * Called to prepare the bitmaps and text bounds after a layout procedure.
	 */
	@Override
	public void layoutClock() {
		// Nothing can be placed before the view has a size, so the blocks keep whatever they held
		// before.
		if (height == 0 || width == 0) {
			return;
		}

		// compute face size
		float viewAspect = Float.valueOf(width) / Float.valueOf(height);
		float aspectRatio = getAspectRatio();

		// A view narrower than the face ratio is width-bound: the face takes 90% of the width, and
		// the height follows from the ratio. Example, 500x400 in mode 1: 500/100 is integer 5, so
		// faceWidth = 500 - 50 = 450, and faceHeight = (int)(450 / 2.6) = 173.
		if (viewAspect <= aspectRatio) {
			faceWidth = Math.round(width - width / 100 * 10.0f);
			faceHeight = (int) (faceWidth / aspectRatio);
		} else {
			faceHeight = Math.round(height - height / 100 * 10.0f);
			faceWidth = (int) (faceHeight * aspectRatio);
		}

		// Landscape views shrink the face by a further 20% on each axis. Continuing the example:
		// 450 becomes 360 and 173 becomes 139, so offsetX = 70 and offsetY = 130.
		if (width > height) {
			faceWidth = faceWidth - ((int) (faceWidth / 100.0f * 20.0f));
			faceHeight = faceHeight - ((int) (faceHeight / 100.0f * 20.0f));
		}

		// offset x and y
		offsetX = (width - faceWidth) / 2;
		offsetY = (height - faceHeight) / 2;

		// On Kindle devices, a strip 14% of the face width is reserved at the left for the am/pm
		// block and the time block shifts right by it; elsewhere the am/pm block sits at the right
		// edge instead.
		int alarmIconSize = DeviceConfig.KindleModel.isKindle() ? (int) ((faceWidth / 100.0f * 14.0f)) : 0;

		// time
		int timeBlockWidth = (int) ((faceWidth / 100.0f) * 84.0f);

		// Time height is 70% of the face in the full view, 60% in widgets and 50% in mode 3,
		// leaving room above for the single day letter.
		int timeBlockHeight = (int) ((faceHeight / 100.0f) * (isWidget ? (viewMode == 3 ? 50 : 60) : 70));
		int timeBlockY = offsetY + faceHeight / 2 - timeBlockHeight / 2;
		int timeBlockX = hasSecondsDisplay() ? offsetX : offsetX + faceWidth / 2 - timeBlockWidth / 2;

		Object sample = TextBlock.SAMPLE;
		// Built from the same fixed sample that drawTime passes back as its template, so block
		// bounds do not depend on the current time.
		this.timeBlock = new TextBlock( //
				"88:88", //
				timeBlockX + alarmIconSize, //
				timeBlockY, timeBlockWidth
						- alarmIconSize, timeBlockHeight);
		this.timeBlock.widgetMode = isWidget;

		// ampm
		String ampm = isWidget ? "A" : "AB";
		int ampmBlockX = offsetX;

		if (alarmIconSize <= 0) {
			ampmBlockX += faceWidth - ((int) (faceWidth / 100.0f * 14.0f));
		}

		// The am/pm block starts at the time block's top, is half its height, and is anchored to
		// the time text's top edge.
		int ampmBlockY = this.timeBlock.top;
		int ampmBlockWidth = alarmIconSize > 0 ? alarmIconSize
				: (int) (faceWidth / 100.0f * 14.0f);
		int ampmBlockHeight = this.timeBlock.height / 2;

		this.ampmBlock = new TextBlock(ampm, ampmBlockX, ampmBlockY,
				ampmBlockWidth, ampmBlockHeight);
		this.ampmBlock.setAlign(0, 1);
		this.ampmBlock.setAnchor(1, this.timeBlock.textTop);
		this.ampmBlock.widgetMode = isWidget;

		// seconds
		int secondsBlockX = this.timeBlock.right;
		int secondsBlockY = this.timeBlock.bottom - this.timeBlock.height / 2;
		int secondsBlockWidth = (int) (faceWidth / 100.0f * 14.0f);
		int secondsBlockHeight = this.timeBlock.height / 2;

		this.secondsBlock = new TextBlock("88", secondsBlockX, secondsBlockY,
				secondsBlockWidth, secondsBlockHeight);

		this.secondsBlock.setAlign(0, 2);

		this.secondsBlock.setAnchor(2,
				this.timeBlock.textBottom);

		this.secondsBlock.widgetMode = isWidget;

		// The full view gets a strip of all day letters below the time block, narrowed by any
		// Kindle strip; widgets get a day block only in mode 3, as one letter just above the time
		// block.
		if (!isWidget) {
			// week day
			int dayBlockX = offsetX;
			int dayBlockY = this.timeBlock.belowY;
			int dayBlockWidth = faceWidth - alarmIconSize;
			int dayBlockHeight = (int) (faceHeight / 100.0f * 20.0f);

			this.dayBlock = new TextBlock("C D E F G H I", dayBlockX,
					dayBlockY, dayBlockWidth, dayBlockHeight);
		} else {
			if (viewMode == 3) {
				// week day
				int dayBlockHeight = (int) (faceHeight / 100.0f * 10.0f);
				String day = getDayChar();
				int dayBlockX = offsetX;
				int dayBlockY = this.timeBlock.top - dayBlockHeight;
				int dayBlockWidth = faceWidth;

				this.dayBlock = new TextBlock(day, dayBlockX, dayBlockY,
						dayBlockWidth, dayBlockHeight);

				this.dayBlock.setAlign(0, 0);
			}

			// Alarm text is 46% (mode 3) or 40% of the time text's measured size, centred under
			// the time block. Example: time text 300x100 in mode 3 gives a 138x46 alarm block.
			int alarmBlockFontSize = (viewMode == 3) ? 46 : 40;
			int alarmTextBlockWidth = (int) (this.timeBlock.textWidth / 100.0f * alarmBlockFontSize);
			int alarmTextBlockHeight = (int) (this.timeBlock.textHeight / 100.0f * alarmBlockFontSize);
			int alarmTextBlockY = this.timeBlock.bottom;
			int alarmTextBlockX = offsetX + faceWidth / 2 - alarmTextBlockWidth / 2;
			// The sample is the next alarm time in the current format, with each 1 replaced by 8;
			// without an alarm it is 00:00.
			String alarmTextSample = alarm != null ? formatTimeAt(false, alarm.getNextAlarmTime()).replace("1", "8") : "00:00";
			this.alarmBlock = new TextBlock(alarmTextSample, alarmTextBlockX, alarmTextBlockY, alarmTextBlockWidth, alarmTextBlockHeight);

			this.alarmBlock.setAlign(0, 0);
			this.alarmBlock.widgetMode = true;

			// Square icon block, 80% of the alarm text height, starting a fifth of its own width
			// right of the alarm text.
			int alarmIconBlockWidth = (int) (this.alarmBlock.textHeight * 0.8f);
			int alarmIconBlockHeight = alarmIconBlockWidth;
			int alarmIconBlockX = this.alarmBlock.textRight + (int) (alarmIconBlockWidth * 0.20f);
			int alarmIconBlockY = this.alarmBlock.top;

			this.alarmIconBlock = new TextBlock("A", alarmIconBlockX, alarmIconBlockY, alarmIconBlockWidth, alarmIconBlockHeight);

			this.alarmIconBlock.setAlign(3, 1);
			this.alarmIconBlock.setAnchor(1, this.alarmBlock.textTop);
			this.alarmIconBlock.widgetMode = isWidget;
		}

		// Every block is prepared against the view's cacheKey; the day and alarm blocks are
		// checked because some modes never create them.
		this.timeBlock.prepare(cacheKey);
		this.ampmBlock.prepare(cacheKey);
		this.secondsBlock.prepare(cacheKey);

		if (dayBlock != null) {
			// Set here because dayBlock is created in two different branches above.
			dayBlock.widgetMode = isWidget;
			dayBlock.prepare(cacheKey);
		}

		if (alarmBlock != null) {
			alarmBlock.prepare(cacheKey);
			if (alarmIconBlock != null) {
				alarmIconBlock.prepare(cacheKey);
			}
		}

		// Must come last: the bitmap sizes read faceWidth, faceHeight and alarmBlock.textHeight
		// computed above.
		reloadBitmaps();
	}

	private String getFormatedTime() {
		return formatTime(true);
	}

	private String getFormatedSeconds() {
		return DateFormat.format("ss", calendar).toString();
	}

	/**
	 * Maps the weekday of time to one letter: Tuesday D through Saturday H, Sunday I, and Monday C
	 * through the default branch.
	 */
	private String getDayChar() {
		char day = 'C';

		switch (time.weekDay) {
			case Time.TUESDAY:
				day = 'D';
				break;

			case Time.WEDNESDAY:
				day = 'E';
				break;

			case Time.THURSDAY:
				day = 'F';
				break;

			case Time.FRIDAY:
				day = 'G';
				break;

			case Time.SATURDAY:
				day = 'H';
				break;

			case Time.SUNDAY:
				day = 'I';
				break;

			default:
				day = 'C';
		}
		return String.valueOf(day);
	}

	private String getDayString() {
		// Keeps the current day's letter and the spaces, and turns every other character into J.
		// Example: on Wednesday the class is [^E\s], giving "J J E J J J J".
		return "C D E F G H I".replaceAll("[^" + getDayChar() + "\\s]", "J");
	}

	private String getAmPmString() {
		return getAmPmLabel(time.toMillis(true));
	}

	@Override
	public void setViewMode(int viewMode) {
		// An unchanged mode returns before any rebuild of layout or bitmaps.
		if (this.viewMode == viewMode) {
			return;
		}
		this.viewMode = viewMode;
		// setIsWidget runs layoutClock itself, so the new mode's ratio and block sizes apply
		// before this returns.
		setIsWidget(viewMode != 1);
		if (!isWidget) {
			layoutClock();
		}
	}

	@Override
	public int getViewMode() {
		return isWidget ? this.viewMode : super.getViewMode();
	}

	@Override
	public void setIsWidget(boolean isWidget) {
		super.setIsWidget(isWidget);
		// Any change of widget state rebuilds blocks and bitmaps, because sizes, samples and
		// background images differ by mode.
		layoutClock();
	}

	public final void refreshTime() {
		// Both clocks are set because the strings below read them: calendar for digits and
		// seconds, time for am/pm and the weekday.
		time.setToNow();
		calendar.setTimeInMillis(System.currentTimeMillis());
		timeText = getFormatedTime();
		secondsText = getFormatedSeconds();
		ampmText = getAmPmString();
	}

	public final void drawDayName(Canvas canvas) {
		if (dayBlock == null) {
			return;
		}
		if (!isWidget) {
			// Draws the full letter strip as the template; the text is null when showDay is off.
			dayBlock.drawFormatted(canvas, "C D E F G H I",
					showDay ? getDayString() : null);
		} else {
			if (viewMode == 3 && dayBlock != null) {
				if (showDay) {
					dayBlock.drawText(canvas, getDayChar());
				}
			}
		}
	}

	public final void drawAlarm(Canvas canvas) {
		// Drawn only in widgets with a laid-out alarm block, a loaded icon and an enabled next
		// alarm.
		if (isHidden() || !isWidget || alarmIconBitmap == null || alarmBlock == null || !hasAlarm || alarm == null) {
			return;
		}
		String amPm;
		String label;
		label = formatTimeAt(false, alarm.getNextAlarmTime());

		// The unpadded label serves as both template and text, so it matches the alarm block's
		// sample length.
		alarmBlock.drawFormatted(canvas, label, label);
		if (timeFormat == TIME_FORMAT_12H) {
			amPm = getAmPmLabel(alarm.getNextAlarmTime());
			alarmIconBlock.drawText(canvas, amPm);
		}
		// The icon's bottom sits on the text baseline, and it is shifted left by 110% of its
		// width, leaving a gap of a tenth of its width.
		canvas.drawBitmap(alarmIconBitmap,
				alarmBlock.textLeft - alarmIconBitmap.getWidth() * ((float) 1.1),
				alarmBlock.textBaseline - alarmIconBitmap.getHeight(), basePaint);
	}

	public final void drawBackground(Canvas canvas) {
		try {
			if (hideBackground || isHidden() || backgroundBitmap == null) {
				return;
			}
			// Widgets use the configured alpha; the full view uses a fixed 192 of 255.
			paint.setAlpha(isWidget ? alpha : 192);
			// Centred in the whole view, not on the face offsets.
			canvas.drawBitmap(backgroundBitmap, width / 2
					- backgroundBitmap.getWidth() / 2, height / 2
					- backgroundBitmap.getHeight() / 2, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void drawTime(Canvas canvas) {
		if (timeBlock != null) {
			timeBlock.drawFormatted(canvas, "88:88", timeText);
		}

		// Side blocks are drawn only when hasSecondsDisplay; each then gets null text when its own
		// setting is off. For example, 12-hour with seconds hidden passes null to the seconds
		// block.
		if (hasSecondsDisplay()) {
			if (secondsBlock != null) {
				secondsBlock.drawFormatted(canvas, "88", showSeconds ? secondsText : null);
			}
			if (ampmBlock != null) {
				ampmBlock.drawFormatted(canvas,
						isWidget ? "K" : "AB", timeFormat == TIME_FORMAT_12H ? ampmText : null);
			}
		}
	}

	/**
	 * Returns A for pm or B for am in widgets, and AK or KB in the full view, matching each mode's
	 * am/pm sample length.
	 */
	public final String getAmPmLabel(long time) {
		boolean isPm = ClockMath.isPm(time);
		String ampm;
		if (isPm) {
			ampm = isWidget ? "A" : "AK";
		} else {
			ampm = isWidget ? "B" : "KB";
		}

		return ampm;
	}

	public final String formatTime(boolean padding) {
		String time = DateFormat.format(timeFormat == TIME_FORMAT_12H
						? "h:mm" : "kk:mm", calendar)
				.toString();
		// h:mm yields four characters for single-digit hours, so padding adds a leading L to reach
		// the five-character template length. Example: 9:05 becomes L9:05, while kk:mm always has
		// two-digit hours.
		return padding && time.length() == 4 ? "L" + time : time;
	}

	public final String formatTimeAt(boolean padding, long timeMillis) {
		// Same patterns as formatTime but for any instant, on a separate calendar so the calendar
		// field is left untouched.
		Calendar cal = ClockMath.getCalendar();
		cal.setTimeInMillis(timeMillis);
		String time = DateFormat.format(timeFormat == TIME_FORMAT_12H
						? "h:mm" : "kk:mm", cal)
				.toString();
		return padding && time.length() == 4 ? "L" + time : time;
	}

	public final void reloadBitmaps() {
		// Paired with setUpdating(false) at the end to bracket the rebuild.
		setUpdating(true);

		// Old bitmaps are dropped by reference only; nothing is recycled here.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap = null;
		}
		if (alarmIconBitmap != null && !alarmIconBitmap.isRecycled()) {
			alarmIconBitmap = null;
		}

		if (isWidget) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					viewMode == 3 ? R.drawable.widget_digital_clock_background_2x2
							: R.drawable.widget_digital_clock_background_4x2);
			// The widget background is cropped to 120% of the face, so it reaches past the face on
			// every side. Example: a 360x139 face gives 432x166.
			bitmap = BitmapScaler.scale(bitmap,
					(int) (faceWidth + faceWidth / 100.0f * 20.0f),
					(int) (faceHeight + faceHeight / 100.0f * 20.0f),
					ScaleMode.CROP);
			backgroundBitmap = bitmap;
			BitmapCache.put(backgroundBitmap, cacheKey);

			if (isWidget && alarmBlock != null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.s4_icon_alarm_2x3);

				// The icon fits a square as tall as the alarm text.
				int sz = (int) (alarmBlock.textHeight * 1.0f);
				bitmap = BitmapScaler.scale(bitmap, sz, sz, ScaleMode.FIT);
				alarmIconBitmap = bitmap;
				BitmapCache.put(alarmIconBitmap, cacheKey);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.digital_background);
			// The full-view background spans the whole view width but only the face height.
			bitmap = BitmapScaler.scale(bitmap, width, faceHeight,
					ScaleMode.CROP);
			backgroundBitmap = bitmap;
			BitmapCache.put(backgroundBitmap, cacheKey);
		}

		setUpdating(false);
	}
}
