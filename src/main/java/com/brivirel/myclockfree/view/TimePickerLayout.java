/*
 * Wraps a TimePicker inflated from a layout and keeps an hour and minute, 8:00 until set, that are
 * pushed into the picker whenever one exists. Values given to setTime before the view is attached
 * stay in fields. onAttachedToWindow finds the picker, applies those values and only then installs
 * the change listener. Each later change in the picker is written back into the same fields, then
 * goes to the onPickerTimeChanged hook and after that to the registered OnTimeChangedListener.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StyleableAttrs;
import com.brivirel.myclockfree.ViewIds;
import android.widget.TimePicker;

public class TimePickerLayout extends LinearLayout {
	@SuppressWarnings("unused")
	private static final String TAG = TimePickerLayout.class.getSimpleName();

	protected SharedPreferences mPref;

	protected TimePicker mTimePicker;
	protected String mKey;

	/**
	 * The hour shown until setTime or the picker changes it; each picker change overwrites it, so
	 * a later setDefaultsToTimePicker shows the last picked time.
	 */
	protected int mDefaultHour = 8;
	protected int mDefaultMinute;

	private boolean mIs24TimeFormat;

	public OnTimeChangedListener mOnTimeChangedListener;

	public TimePickerLayout(Context context) {
		super(context);
		init();
	}

	public TimePickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttrs(attrs);
	}

	public TimePickerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch anywhere on the row moves focus to the picker, whose own children are blocked
		// from focus in onAttachedToWindow.
		if (mTimePicker != null)
			mTimePicker.requestFocus();
		return super.onTouchEvent(event);
	}

	protected void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(LayoutIds.preference_set_time, this);
		mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
	}

	private void readAttrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableAttrs.TextIconPreference);

		// Index 5 of the TextIconPreference attributes holds the key; getString gives null when
		// the attribute is absent.
		this.mKey = a.getString(5);
		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		initViews(this);
		setDefaultsToTimePicker();

		// The listener is installed after setDefaultsToTimePicker, so the values pushed on the
		// first attach reach neither the hook nor mOnTimeChangedListener through it.
		mTimePicker
				.setOnTimeChangedListener(new TimePickerChangeListener(this));
		mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
	}

	@SuppressWarnings("unused")
	private String toString(CharSequence c) {
		return c == null ? null : c.toString();
	}

	private void initViews(View root) {
		mTimePicker = (TimePicker) findViewById(ViewIds.time_picker);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mOnTimeChangedListener = listener;
	}

	public void setTime(int hour, int minute, boolean is24Time) {
		mDefaultHour = hour;
		mDefaultMinute = minute;
		mIs24TimeFormat = is24Time;
		setDefaultsToTimePicker();
	}

	/**
	 * Does nothing until onAttachedToWindow has found the picker; until then the fields hold the
	 * values, and the next attach applies them.
	 */
	private void setDefaultsToTimePicker() {
		if (mTimePicker != null) {
			mTimePicker.setIs24HourView(mIs24TimeFormat);
			mTimePicker.setCurrentHour(mDefaultHour);
			mTimePicker.setCurrentMinute(mDefaultMinute);
		}
	}

	protected void onPickerTimeChanged(int hourOfDay, int minute) {
	}

	/** Told of each time the picker is set to. */
	public interface OnTimeChangedListener {
		void onTimeChanged(int hourOfDay, int minute);
	}

	/** Stores the picked time, then tells the hook and the listener. */
	static class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {
		private final TimePickerLayout layout;

		TimePickerChangeListener(TimePickerLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			layout.mDefaultHour = hourOfDay;
			layout.mDefaultMinute = minute;
			layout.onPickerTimeChanged(hourOfDay, minute);
			if (layout.mOnTimeChangedListener != null) {
				layout.mOnTimeChangedListener.onTimeChanged(hourOfDay, minute);
			}
		}
	}
}
