/*
 * Draws two rows, AM above PM, in pickerTextColor: the chosen one at full alpha and the other
 * dimmed to 90. The width is that of "PM" plus padding, and the height is two rows of 1.2 times
 * the font spacing. A completed touch flips the choice, redraws and notifies the listener; setAmPm
 * changes the choice without notifying.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.R;

/** AM above PM; the chosen one is lit, a tap switches. */
public class AmPmPicker extends View {
    public interface OnAmPmChangedListener {
        void onAmPmChanged();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean am = true;
    private OnAmPmChangedListener listener;

    public AmPmPicker(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.pickerTextColor));
        // Paint text sizes are in pixels, so the default is 20 px.
        setTextSize(20);
    }

    public void setTextSize(float size) {
        // A zero or negative size falls back to 20. requestLayout is needed because the measured
        // width and height both follow from the text size.
        paint.setTextSize(size > 0 ? size : 20);
        requestLayout();
    }

    public void setOnAmPmChangedListener(OnAmPmChangedListener listener) {
        this.listener = listener;
    }

    public boolean isAm() {
        return am;
    }

    public void setAmPm(boolean am) {
        this.am = am;
        invalidate();
    }

    private int rowHeight() {
        // A font spacing of 25 px gives rows of 30 px, so the picker measures 60 px tall.
        return (int) (paint.getFontSpacing() * 1.2f);
    }

    /** The bottom edge of the lower (PM) row. */
    public int getSelectorBottom() {
        return rowHeight() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.measureText("PM") + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rowHeight() * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        paint.setAlpha(am ? 255 : 90);
        // The baseline sits at the row's bottom minus the descent, so descending glyph parts stay
        // inside the row.
        canvas.drawText("AM", getPaddingLeft(), row - paint.descent(), paint);
        paint.setAlpha(am ? 90 : 255);
        canvas.drawText("PM", getPaddingLeft(), row * 2 - paint.descent(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished touch counts, and any tap anywhere in the view flips the choice,
        // whichever row it lands on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setAmPm(!am);
            if (listener != null) {
                listener.onAmPmChanged();
            }
        }
        // Taking every event keeps the gesture's later events, including ACTION_UP, coming to this
        // view.
        return true;
    }
}
