/*
 * Shows the time as a grid of words: eight lines of rendered word bitmaps, with the words the skin
 * marks active drawn tinted white. onSizeChanged runs layoutClock to derive the grid size, line
 * positions and text sizes from the smaller view side. It then runs loadBitmaps, which renders
 * every word part at that size and groups the parts into lines with horizontal offsets. invalidate
 * pushes the current time into the skin before each redraw, and onDraw paints the background, the
 * words and, in a widget, the next alarm.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.format.Time;
import android.util.AttributeSet;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.BitmapScaler.ScaleMode;
import com.brivirel.myclockfree.utils.BitmapCache;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.view.wordy.WordRenderer;
import com.brivirel.myclockfree.view.wordy.WordSkin;
import com.brivirel.myclockfree.view.wordy.WordSkin.WordPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class WordyClock extends ClockView {

	private Bitmap background;

	private WordSkin skin;
	private WordRenderer renderer;
	/**
	 * Entry i is the vertical center of lines entry i; both hold eight rows built in the same
	 * order.
	 */
	private ArrayList<Integer> lineYs;
	private ArrayList<WordLine> lines;
	/**
	 * Set equal to wordScale, so the grid is square.
	 */
	private int lineScale;
	/**
	 * Grid width in pixels; word offsets are percentages of it.
	 */
	private int wordScale;
	private int wordSize;
	private int alarmTextSize;
	/** Center of the view */
	private Point wordsCenter;
	/** Top-left corner of the word grid */
	private Point wordsOrigin;
	private HashMap<WordPart, Bitmap> wordBitmaps;
	private Calendar calendar;

	/**
	 * One row of words, each with a horizontal offset given as a percent of the row's width.
	 */
	private class WordLine {

		private final ArrayList<PlacedWord> words;

		public WordLine(ArrayList<PlacedWord> words) {
			this.words = words;
			layoutWords();
		}

		/**
		 * Offsets point at word centers: widths 100, 50, 50 total 200, giving shares of 50, 25, 25
		 * and offsets 25, 62.5, 87.5.
		 */
		private void layoutWords() {
			int totalWidth = 0;
			int i;
			for (i = 0; i < words.size(); i++) {
				totalWidth += words.get(i).getBaseBitmap().getWidth();
			}

			float offset = 0;
			for (i = 0; i < words.size(); i++) {
				float wordWidthPct = words.get(i).getWidth() * 100f / (float) totalWidth;
				words.get(i).setOffset(offset + wordWidthPct / 2f);
				offset += wordWidthPct;
			}
		}

		public PlacedWord getWord(int index) {
			// Returns null for an index past the end instead of throwing.
			return index >= getWordCount() ? null : words.get(index);
		}

		public int getWordCount() {
			return words.size();
		}
	}

	/**
	 * A word part plus its size, read from wordBitmaps when constructed, and its offset within its
	 * line.
	 */
	private class PlacedWord {
		public final WordPart part;

		private float offset = 0;
		private int width;
		private int height;
		private Bitmap bitmap;

		public PlacedWord(WordPart part) {
			this.part = part;
			width = wordBitmaps.get(part).getWidth();
			height = wordBitmaps.get(part).getHeight();
		}

		public Bitmap getBaseBitmap() {
			return wordBitmaps.get(part);
		}

		/**
		 * Inactive words return the shared bitmap from wordBitmaps itself, not a copy.
		 */
		public Bitmap getBitmap() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			if (skin.isActive(part)) {
				// An active word's bitmap goes through BitmapScaler and, if that returns one, is
				// tinted white; a null result reaches drawWords, which skips it.
				Bitmap tintDrawable = BitmapScaler.scale(wordBitmaps.get(part), 0, 0, ScaleMode.FIT);
				if (tintDrawable != null) {
					tintDrawable = BitmapCache.tint(tintDrawable, Color.WHITE);
				}
				return tintDrawable;
			} else {
				return wordBitmaps.get(part);
			}
		}

		public float getOffset() {
			return offset;
		}

		public void setOffset(float offset) {
			this.offset = offset;
		}

		public int getWidth() {
			return width;
		}
	}

	public WordyClock(Context context) {
		super(context);
		wordBitmaps = new HashMap<WordPart, Bitmap>(WordPart.values().length);
		// Capacity 8 matches the eight word lines.
		lines = new ArrayList<WordyClock.WordLine>(8);
		lineYs = new ArrayList<Integer>(8);
		init();
	}

	public WordyClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		wordBitmaps = new HashMap<WordPart, Bitmap>(WordPart.values().length);
		lines = new ArrayList<WordyClock.WordLine>(8);
		lineYs = new ArrayList<Integer>(8);
		init();
	}

	private void init() {
		calendar = ClockMath.getCalendar();
		skin = new WordSkin();
		renderer = new WordRenderer();
		// Seeds the skin with the current wall time so it has a time before the first tick.
		calendar.setTimeInMillis(System.currentTimeMillis());
		skin.setTime(calendar);
	}

	@Override
	public void onSecondTick(Time time) {
		// Only stores the time; the words change on onTimeUpdate, which redraws.
		this.time = time;
	}

	@Override
	public void onTimeUpdate(Time time) {
		this.time = time;
		invalidate();
	}

	@Override
	public void onHourTick(Time time) {
	}

	@Override
	public void onMinuteTick(Time time) {
	}

	@Override
	public void invalidate() {
		// Before init or the first tick these are null, and the skin keeps its previous time; true
		// tells Time.toMillis to ignore its DST flag.
		if (calendar != null && time != null) {
			calendar.setTimeInMillis(time.toMillis(true));
			skin.setTime(calendar);
		}
		super.invalidate();
	}

	private void loadBitmaps() {
		// Background:
		if (background != null) {
			background.recycle();
			background = null;
		}
		// The background is cropped to fill the view, with a separate resource for widgets.
		background = BitmapScaler.scale(BitmapFactory.decodeResource(getResources(), isWidget ? R.drawable.widget_wordy_clock_background_2x2 : R.drawable.wordy_background), width, height, ScaleMode.CROP);

		// Words:
		wordBitmaps.clear();
		// The alarm icon is rendered at alarmTextSize and every other part at wordSize, so
		// layoutClock must run first.
		for (WordPart part : WordPart.values()) {
			if (part == WordPart.NEXT_ALARM_ICO) {
				wordBitmaps.put(part, renderer.render(part, alarmTextSize));
			} else {
				wordBitmaps.put(part, renderer.render(part, wordSize));
			}
		}

		// Lines:
		buildWordLines();
	}

	private void buildWordLines() {
		// PlacedWord reads sizes from wordBitmaps on construction, so rows are built only after
		// the words are rendered.
		lines.clear();
		for (int i = 1; i <= 8; i++) {
			switch (i) {
			case 1: {
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.IT_IS), new PlacedWord(WordPart.HALF), new PlacedWord(WordPart.TEN_WORD)))));
				break;
			}
			case 2:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.QUARTER), new PlacedWord(WordPart.TWENTY)))));
				break;
			case 3:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.FIVE_WORD), new PlacedWord(WordPart.MINUTES), new PlacedWord(WordPart.TO)))));
				break;
			case 4:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.PAST), new PlacedWord(WordPart.ONE), new PlacedWord(WordPart.THREE)))));
				break;
			case 5:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.TWO), new PlacedWord(WordPart.FOUR), new PlacedWord(WordPart.FIVE)))));
				break;
			case 6:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.SIX), new PlacedWord(WordPart.SEVEN), new PlacedWord(WordPart.EIGHT)))));
				break;
			case 7:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.NINE), new PlacedWord(WordPart.TEN), new PlacedWord(WordPart.ELEVEN)))));
				break;
			case 8:
				lines.add(new WordLine(new ArrayList<PlacedWord>(Arrays.asList(new PlacedWord(WordPart.TWELVE), new PlacedWord(WordPart.OCLOCK)))));
				break;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		this.height = h;

		// Skips layout and loading for a zero-size view.
		if (height == 0 || width == 0) {
			return;
		}
		layoutClock();
		loadBitmaps();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		drawBackground(canvas);
		drawWords(canvas);
		if (isWidget && showNextAlarm) {
			drawNextAlarm(canvas);
		}
		canvas.restore();
	}

	private void drawNextAlarm(Canvas canvas) {
		if (nextAlarm != null) {
			// The icon's x is twice the grid's left margin and its top is two alarm text sizes
			// above the bottom; the text follows with a 10% gap, its baseline 0.9 text size below
			// the icon's top.
			int midTop = (int) (wordsOrigin.x * 2f);
			int midBottom = (int) (height - alarmTextSize * 2.f);
			Paint localPaint = new Paint(paint);
			localPaint.setColor(Color.WHITE);
			localPaint.setFakeBoldText(true);
			localPaint.setTextSize(alarmTextSize);

			canvas.drawBitmap(wordBitmaps.get(WordPart.NEXT_ALARM_ICO), midTop, midBottom, localPaint);
			canvas.drawText(nextAlarm.getTimeText(), wordBitmaps.get(WordPart.NEXT_ALARM_ICO).getWidth() * 1.1f + midTop, midBottom + alarmTextSize * 0.9f, localPaint);
		}
	}

	private void drawBackground(Canvas canvas) {
		if (background != null) {
			Paint localPaint = new Paint(paint);
			localPaint.setAlpha(backgroundAlpha);
			// Centered on the view with the backgroundAlpha set on a copy of the shared paint.
			canvas.drawBitmap(background, wordsCenter.x - background.getWidth() / 2, wordsCenter.y - background.getHeight() / 2, localPaint);
		}
	}

	private void drawWords(Canvas canvas) {
		// Draw all words (by sections)
		int justifyX = wordsOrigin.x;
		for (int i = 0; i < lines.size(); i++) {
			for (int j = 0; j < lines.get(i).getWordCount(); j++) {
				Bitmap wb = lines.get(i).getWord(j).getBitmap();
				if (wb == null) {
					continue;
				}
				// x = offset × wordScale/100 + origin.x − half the word width: offset 25,
				// wordScale 600, origin.x 60 and width 100 give 160.
				float scale = wordScale / 100f;
				canvas.drawBitmap(wb, (int) (lines.get(i).getWord(j).getOffset() * scale + justifyX - wb.getWidth() / 2), lineYs.get(i) - wb.getHeight() / 2, paint);
			}
		}
	}

	@Override
	public void layoutClock() {
		if (height == 0 || width == 0) {
			return;
		}

		wordsCenter = new Point((int) (width / 2f), (int) (height / 2f));
		// Starts from the smaller view side.
		if (height < width) {
			wordScale = height;
		} else {
			wordScale = width;
		}
		// decrease scale to fit to grid

		if (isWidget) {
			// A widget shrinks by 10%, a landscape full-screen by 20%: 800 becomes 720 or 640.
			wordScale -= (wordScale / 100f) * 10f;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			wordScale -= (wordScale / 100f) * 20f;
		}

		// Non-premium layouts lose another 50 dp in both modes.
		if (!App.getInstance().isPremium()) {
			wordScale -= dpToPx(50);
		}

		lineScale = wordScale;

		wordsOrigin = new Point(wordsCenter.x - (int) (wordScale / 2f), wordsCenter.y - (int) (lineScale / 2f));
		// The grid is split into nine line heights, and rows sit at 1 to 8 of them. With lineScale
		// 900: lineHeight 100, wordSize 110, alarmTextSize 66, rows at origin.y+100 to +800.
		int lineHeight = (int) (lineScale / 9f);
		wordSize = (int) (lineHeight / 100f * 10f) + lineHeight;
		lineYs.clear();
		for (int i = 1; i <= 8; i++) {
			lineYs.add(wordsOrigin.y + lineHeight * i);
		}
		alarmTextSize = (int) (wordSize * 0.6f);
	}
}
