/*
 * Holds a value clamped to the range min to max and draws it between its neighbours, one step
 * below and one step above, wrapping at the ends of the grid min, min+step, and so on. setValue
 * and setRange clamp without notifying; a tap steps the value and notifies the listener. The
 * height is three rows; the width is that of "00" plus padding and half a row.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.FontUtils;

/**
 * A number wheel: the selected value in the middle row, the previous and next values above and
 * below; a tap on the upper third steps back, on the lower third forward (wrapping).
 */
public class NumPicker extends View {
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    /**
     * The default range is 0 to 59 in steps of 1, which is sixty values.
     */
    private int max = 59;
    private int step = 1;
    private int value;
    private OnValueChangedListener listener;

    public NumPicker(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(ContextCompat.getColor(context, R.color.pickerTextColor));
        paint.setTypeface(FontUtils.getInstance().defaultTypeface);
        setTextSize(40);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size > 0 ? size : 40);
        requestLayout();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        // Re-clamps the current value to the new range: a value of 45 under a new range of 0 to 23
        // becomes 23.
        setValue(value);
    }

    public void setValue(int value) {
        // The value is clamped but not snapped to the step: with step 5, setValue(7) keeps 7,
        // while its drawn neighbours land on the grid (2 and 10 for the range 0 to 55).
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getSelectedValue() {
        return value;
    }

    private int rowHeight() {
        return (int) (paint.getFontSpacing() * 1.2f);
    }

    /** The bottom edge of the selected row. */
    public int getSelectorBottom() {
        return rowHeight() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.measureText("00") + getPaddingLeft() + getPaddingRight() + rowHeight() / 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rowHeight() * 3, heightMeasureSpec));
    }

    private int wrap(int v) {
        // The number of grid values: 0 to 59 in steps of 1 gives 60; 0 to 55 in steps of 5 gives
        // 12.
        int count = (max - min) / step + 1;
        // Java's % keeps the sign of a negative operand, so count is added and the modulo taken
        // again. With min 0, step 1 and count 60, v = -1 gives -1, then 59, then 59, which wraps
        // to 59.
        int index = ((v - min) / step % count + count) % count;
        return min + index * step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        int row = rowHeight();
        // Rows i = -1, 0 and 1 occupy the first, second and third row bands, and each baseline is
        // the band's bottom minus the descent.
        for (int i = -1; i <= 1; i++) {
            paint.setAlpha(i == 0 ? 255 : 90);
            // %02d pads to two digits, so 5 is drawn as "05".
            canvas.drawText(String.format("%02d", wrap(value + i * step)), x, row * (i + 2) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap in the middle third leaves the value unchanged but still redraws and notifies
            // the listener.
            float third = getHeight() / 3f;
            if (event.getY() < third) {
                value = wrap(value - step);
            } else if (event.getY() > third * 2) {
                value = wrap(value + step);
            }
            invalidate();
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }
        return true;
    }
}
