/*
 * Draws a second hand, from a subclass-supplied drawable, on top of the platform AnalogClock. The
 * hand is drawn only while showSeconds is set, and it moves only when something invalidates the
 * view.
 */
package com.brivirel.myclockfree.skins.analog;

import java.util.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AnalogClock;

import com.brivirel.myclockfree.utils.Utils;

public abstract class AnalogClockWithSeconds  extends AnalogClock {
	private static final String className = AnalogClockWithSeconds.class.getSimpleName();
	
	private boolean showSeconds;
	
	private Drawable secondHand;

	public AnalogClockWithSeconds(Context context, AttributeSet attrs) {
		super(context, attrs);
		secondHand = context.getResources().getDrawable(getSecondHandResId());
	}
	
	public void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (showSeconds) {
			int second = Utils.getCurrentCalendar().get(Calendar.SECOND);
			
			int x = getWidth() / 2;
			int y = getHeight() / 2;

			// About 6 degrees per second, so second 15 points at 90 degrees.
			float degrees = second * 6.0000005f;
			canvas.save();
			canvas.rotate(degrees, x, y);
			
			// Fits the hand into 90% of the shorter side without ever enlarging it. For example, a
			// 300x400 view and a 20x400 drawable give a scale of 0.675, so the bounds are 13x270,
			// centered on the view.
			float scale = Math.min(1, 0.9f * Math.min(getWidth(), getHeight()) / Math.max(secondHand.getIntrinsicWidth(), secondHand.getIntrinsicHeight()));
			int width = (int) (secondHand.getIntrinsicWidth() * scale);
			int height = (int) (secondHand.getIntrinsicHeight() * scale);
			secondHand.setBounds(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
			secondHand.draw(canvas);
		    canvas.restore();
		}
		
	}

	public abstract int getSecondHandResId();

}
