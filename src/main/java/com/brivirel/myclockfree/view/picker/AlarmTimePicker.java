/*
 * Composes a time-of-day picker from number pickers for hours, minutes and optional seconds,
 * colons, an AM/PM picker and short labels. The static is24Hours and showSeconds flags are shared
 * by every instance; the constructor reads them to set the hour range and child visibility, and
 * onLayout reads showSeconds again on each pass. Values move in and out either as raw picker
 * values (getTime/setTime with TimeValue) or as 24-hour totals in minutes, converting to and from
 * 12-hour display with the AM/PM state. onLayout positions everything relative to the first colon,
 * which is centered, and aligns the pickers by their selector bottoms.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Styleables;
import com.brivirel.myclockfree.utils.ClockMath;
import com.brivirel.myclockfree.utils.FontUtils;
import com.brivirel.myclockfree.utils.MeasureUtils;

/**
 * A view for selecting the time of day, in either 24 hour or AM/PM mode.
 */
public class AlarmTimePicker extends ViewGroup implements NumPicker.OnValueChangedListener, AmPmPicker.OnAmPmChangedListener
{
	/**
	 * Listener type accepted by {@link #setOnTimeChangedListener}.
	 */
	public interface OnTimeChangedListener
	{
	}

	/**
	 * Changes the flag for all instances; pickers already built keep the hour range and AM/PM
	 * visibility chosen in their constructor, while the hour conversion methods read the new
	 * value.
	 */
	public static void setIs24Hours(boolean is24Hours)
	{
		AlarmTimePicker.is24Hours = is24Hours;
	}

	public static void setShowSeconds(boolean showSeconds)
	{
		AlarmTimePicker.showSeconds = showSeconds;
	}

	/**
	 * Read once when the class loads, from the app settings.
	 */
	public static boolean is24Hours = App.getAppSettingsOrNull().is24HourFormat();
	public static boolean showSeconds = false;

	public NumPicker hourPicker;
	public NumPicker minutePicker;
	public NumPicker secondPicker;
	public TextView colonView;
	public AmPmPicker amPmPicker;
	public TextView hourLabel;
	public TextView minuteLabel;
	public TextView secondLabel;
	/**
	 * Font descent for the picker text size, used to lower the colons' bottom edge below the
	 * selector line.
	 */
	public int colonDescent;

	public TextView secondColonView;
	public AmPmPicker.OnAmPmChangedListener onAmPmChangedListener;
	
	public AlarmTimePicker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AlarmTimePicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		getResources();

		// The array is recycled right after the dimensions are copied out, so it must not be read
		// later.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.AlarmTimePicker, defStyle, 0);
		float textSize = typedArray.getDimension(6, 0);
		float amPmTextSize = typedArray.getDimension(2, 0);
		float labelTextSize = typedArray.getDimension(5, 8);
		int labelOffset = typedArray.getDimensionPixelOffset(4, 0);
		int colonPadding = typedArray.getDimensionPixelOffset(3, 0);
		int amPmLeftPadding = typedArray.getDimensionPixelOffset(0, 0);
		int amPmRightPadding = typedArray.getDimensionPixelOffset(1, 0);
		typedArray.recycle();

		hourPicker = new NumPicker(getContext());
		hourPicker.setTextSize(textSize);
		hourPicker.setOnValueChangedListener(this);
		// In 12-hour mode the picker shows 1 to 12 and AM or PM comes from amPmPicker.
		if (is24Hours) {
			hourPicker.setRange(0, 23, 1);
		}
		else {
			hourPicker.setRange(1, 12, 1);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Children are added in a fixed order; onMeasure relies on hourPicker being measured
		// before amPmPicker.
		addView(hourPicker, layoutParams);

		minutePicker = new NumPicker(getContext());
		minutePicker.setTextSize(textSize);
		minutePicker.setOnValueChangedListener(this);
		minutePicker.setRange(0, 59, 1);

		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(minutePicker, layoutParams1);

		secondPicker = new NumPicker(getContext());
		secondPicker.setTextSize(textSize);
		secondPicker.setOnValueChangedListener(this);
		// Seconds step by 5, so the selectable values are 0, 5, ... 55.
		secondPicker.setRange(0, 55, 5);

		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(secondPicker, layoutParams2);

		colonView = new TextView(getContext());
		colonView.setPadding(colonPadding, 0, colonPadding, 0);
		colonView.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
		colonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		colonView.setText(":");
		colonView.setTypeface(FontUtils.getInstance().defaultTypeface);
		final Paint paint = new Paint();
		paint.setTextSize(textSize);
		colonDescent = (int) paint.getFontMetrics().descent;
		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(colonView, layoutParams3);

		secondColonView = new TextView(getContext());
		secondColonView.setPadding(colonPadding, 0, colonPadding, 0);
		secondColonView.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
		secondColonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		secondColonView.setText(":");
		secondColonView.setTypeface(FontUtils.getInstance().defaultTypeface);
		colonDescent = (int) paint.getFontMetrics().descent;
		LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(secondColonView, layoutParams4);

		amPmPicker = new AmPmPicker(getContext());
		amPmPicker.setTextSize(amPmTextSize);
		amPmPicker.setOnAmPmChangedListener(this);
		amPmPicker.setPadding(amPmLeftPadding, 0, amPmRightPadding, 0);
		LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(amPmPicker, layoutParams5);
		amPmPicker.setVisibility(is24Hours ? View.GONE : View.VISIBLE);
		// Seconds parts are GONE when hidden, so onMeasure skips them.
		secondColonView.setVisibility(showSeconds ? View.VISIBLE : View.GONE);
		secondPicker.setVisibility(showSeconds ? View.VISIBLE : View.GONE);

		hourLabel = new TextView(getContext());
		hourLabel.setText(getResources().getString(R.string.hour_short));
		hourLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
		hourLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		hourLabel.setPadding(0, 0, 0, labelOffset);
		addView(hourLabel);

		minuteLabel = new TextView(getContext());
		minuteLabel.setText(getResources().getString(R.string.minute_short));
		minuteLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
		minuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		minuteLabel.setPadding(0, 0, 0, labelOffset);
		addView(minuteLabel);

		secondLabel = new TextView(getContext());
		secondLabel.setText(getResources().getString(R.string.second_short));
		secondLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
		secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
		secondLabel.setPadding(0, 0, 0, labelOffset);
		addView(secondLabel);
	}

	/**
	 * @return true if this is in 24 hour view else false.
	 */
	public boolean is24Hours()
	{
		return is24Hours;
	}

	/**
	 * @return true iff the AM state is selected
	 */
	public boolean isAm()
	{
		return amPmPicker.isAm();
	}

	/**
	 * @return true iff the PM state is selected
	 */
	public boolean isPm()
	{
		return !isAm();
	}

	/**
	 * @return The selected hour value.
	 */
	public int getHour()
	{
		return hourPicker.getSelectedValue();
	}

	public int getHourOfDay()
	{
		// Example in 12-hour mode: 12 PM gives 12, 3 PM gives 15, 12 AM gives 0.
		int hour = getHour();
		if (is24Hours()) {
			return hour;
		}

		if (isPm()) {
			return hour == 12 ? hour : hour + 12;
		}
		else {
			return hour == 12 ? 0 : hour;
		}
	}

	/**
	 * @param currentHour
	 *            The current hour.
	 */
	public void setHour(int currentHour)
	{
		// Only the hour picker is set: 0 becomes 12 and 13 becomes 1, but the AM/PM state is left
		// to setAm.
		if (!is24Hours()) {
			if (currentHour > 12) {
				currentHour -= 12;
			}
			else if (currentHour == 0) {
				currentHour = 12;
			}
		}

		hourPicker.setValue(currentHour);
	}

	/**
	 * @param isAm
	 *            Whether AM is selected.
	 */
	public void setAm(boolean isAm)
	{
		amPmPicker.setAmPm(isAm);
	}

	/**
	 * @return The current minute.
	 */
	public int getMinute()
	{
		return minutePicker.getSelectedValue();
	}

	/**
	 * @return The current seconds.
	 */
	public int getSeconds()
	{
		return secondPicker.getSelectedValue();
	}

	/**
	 * @param currentMinute
	 *            The current minute.
	 */
	public void setMinute(int currentMinute)
	{
		minutePicker.setValue(currentMinute);
	}

	/**
	 * @param currentSeconds
	 *            The current seconds.
	 */
	public void setSeconds(int currentSeconds)
	{
		secondPicker.setValue(currentSeconds);
	}

	/**
	 * Set the callback that indicates the 'AM' or 'PM' part has changed.
	 * 
	 * @param onAmPmChangedListener
	 *            the callback.
	 */
	public void setOnAmPmChangedListener(AmPmPicker.OnAmPmChangedListener onAmPmChangedListener)
	{
		this.onAmPmChangedListener = onAmPmChangedListener;
	}

	/**
	 * Accepts a listener but does nothing with it.
	 */
	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener)
	{

	}

	@Override
	public void onLayout(boolean isChanged, int l, int t, int r, int b)
	{
		final int msrdWdth = getMeasuredWidth();
		final int msrdHght = getMeasuredHeight();

		// Center the first colon horizontally
		final int colonWidth = colonView.getMeasuredWidth();
		// Example: measured width 300 and colon width 20 put the colon at x 140, with hours to its
		// left and minutes to its right.
		final int inputWidth = (msrdWdth - colonWidth) / 2;
		final int inputY = (msrdHght - hourPicker.getMeasuredHeight()) / 2;
		int colonX = inputWidth;

		// Shift left by half of the seconds part when it is shown
		int seconds = 0;
		if (showSeconds) {
			// Shifts the centered colon left by half the width of the second colon plus the
			// seconds picker, e.g. (20 + 80) / 2 = 50, so the whole row stays centered.
			seconds = (secondColonView.getMeasuredWidth() + secondPicker.getMeasuredWidth()) / 2;
		}
		colonX = colonX - seconds;

		final int hourLabelHeight = hourLabel.getMeasuredHeight();
		// Selector bottom of the hour picker is the common baseline for colons and the AM/PM
		// picker.
		final int inputLabelY = inputY + hourPicker.getSelectorBottom();

		// Colons end at the selector bottom lowered by the font descent
		final int colonBottom = inputLabelY + colonDescent;
		colonView.layout(colonX, colonBottom - colonView.getMeasuredHeight(), colonX + colonWidth, colonBottom);

		// Time picker component layout
		final int hourLeft = colonView.getLeft() - hourPicker.getMeasuredWidth();
		hourPicker.layout(hourLeft, inputY, hourLeft + hourPicker.getMeasuredWidth(), inputY + hourPicker.getMeasuredHeight());

		// Text labeling
		final int labelY = hourPicker.getTop() - hourLabelHeight / 2;
		final int hourCenterX = hourPicker.getLeft() + hourPicker.getMeasuredWidth() / 2;
		hourLabel.layout(hourCenterX - hourLabel.getMeasuredWidth() / 2, labelY, hourCenterX + hourLabel.getMeasuredWidth(), labelY
				+ hourLabel.getMeasuredHeight());

		final int minuteLeft = colonView.getRight();
		minutePicker.layout(minuteLeft, inputY, minuteLeft + minutePicker.getMeasuredWidth(), inputY + minutePicker.getMeasuredHeight());
		final int minuteCenterX = minutePicker.getLeft() + minutePicker.getMeasuredWidth() / 2;
		minuteLabel.layout(minuteCenterX - minuteLabel.getMeasuredWidth() / 2, labelY, minuteCenterX + minuteLabel.getMeasuredWidth(),
				labelY + minuteLabel.getMeasuredHeight());

		if (showSeconds) {
			secondColonView.layout(minutePicker.getRight(), colonBottom - secondColonView.getMeasuredHeight(), minutePicker.getRight()
					+ secondColonView.getMeasuredWidth(), colonBottom);
			secondPicker.layout(secondColonView.getRight(), inputY, secondColonView.getRight() + secondPicker.getMeasuredWidth(), inputY
					+ secondPicker.getMeasuredHeight());

			// Second label
			final int secondCenterX = secondPicker.getLeft() + secondPicker.getMeasuredWidth() / 2;
			secondLabel.layout(secondCenterX - secondLabel.getMeasuredWidth() / 2, labelY, secondCenterX + secondLabel.getMeasuredWidth(),
					labelY + secondLabel.getMeasuredHeight());
		}

		// Shifts the AM/PM picker up by its own selector bottom so its selected row lines up with
		// the hour picker's.
		final int amPmY = inputLabelY - amPmPicker.getSelectorBottom();
		int amPmX = showSeconds ? secondPicker.getRight() : minutePicker.getRight();
		amPmPicker.layout(amPmX, amPmY, amPmX + amPmPicker.getMeasuredWidth(), amPmY + amPmPicker.getMeasuredHeight());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = 0;
		int height = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				if (child == amPmPicker) {
					// AM/PM picker takes the height of the hour picker
					final int amPmHeight = hourPicker.getMeasuredHeight();
					// Forced to the hour picker's height, which is already measured because
					// hourPicker is the first child.
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(amPmHeight, MeasureSpec.EXACTLY));
				}
				else {
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
				}
			}
		}

		// The AM/PM width is added twice; the seconds parts are not included in this width.
		width = hourPicker.getMeasuredWidth() + minutePicker.getMeasuredWidth() + colonView.getMeasuredWidth()
				+ amPmPicker.getMeasuredWidth() * 2;
		height = hourPicker.getMeasuredHeight() + hourLabel.getMeasuredHeight();

		width = MeasureUtils.resolveSize(widthMeasureSpec, width);
		height = MeasureUtils.resolveSize(heightMeasureSpec, height);
		setMeasuredDimension(width, height);
	}

	public TimeValue getTime()
	{
		// Carries the raw picker values plus the 24-hour flag and AM state, so a 12-hour reading
		// is not converted here.
		TimeValue time = new TimeValue();
		time.setHour(hourPicker.getSelectedValue());
		time.setMinute(minutePicker.getSelectedValue());
		time.setSeconds(secondPicker.getSelectedValue());
		time.set24Hours(is24Hours);
		time.setAm(amPmPicker.isAm());

		return time;
	}

	public void setTime(TimeValue timeValue)
	{
		// Values are applied as given, with no 12-hour conversion; AM/PM is set even in 24-hour
		// mode.
		hourPicker.setValue(timeValue.getHour());
		minutePicker.setValue(timeValue.getMinute());
		secondPicker.setValue(timeValue.getSeconds());
		amPmPicker.setAmPm(timeValue.isAm());
	}

	@Override
	public void onAmPmChanged()
	{
		// Forwarded only in 12-hour mode and only when a listener was set.
		if (onAmPmChangedListener != null && !is24Hours) {
			onAmPmChangedListener.onAmPmChanged();
		}
	}

	@Override
	public void onValueChanged(int value)
	{
	}

	public int getTimeInMinutes24()
	{
		int hours = hourPicker.getSelectedValue();
		int minutes = minutePicker.getSelectedValue();

		if (!is24Hours) {
			// The 1 to 12 picker value is converted to 24-hour form using the AM/PM state before
			// the total is built.
			hours = ClockMath.to24Hour(hours, isAm());
		}

		// Example: 14:30 gives 14 * 60 + 30 = 870.
		return hours * 60 + minutes;
	}

	/**
	 * Set the current time
	 * 
	 * @param totalMins
	 *            The total minutes, in the 24 hour format.
	 */
	public void setTime(int totalMins)
	{
		// Example: 870 gives hours 14 and minutes 30; seconds are left unchanged.
		int hours = totalMins / 60;
		int minutes = totalMins % 60;
		if (!is24Hours()) {
			// Totals from 720 (noon) upward select PM; earlier ones select AM.
			if (hours > 11) {
				amPmPicker.setAmPm(false);
			}
			else {
				amPmPicker.setAmPm(true);
			}
			hours = ClockMath.to12Hour(hours);
		}

		hourPicker.setValue(hours);
		minutePicker.setValue(minutes);
	}
}
