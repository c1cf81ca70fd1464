/*
 * Draws a 160-pixel square hue ring and turns touches on it into colors. A touch that starts
 * outside the 32-pixel center picks the color at its angle and keeps picking as it moves. Each
 * pick goes to ClockWidgetSettingsActivity and to the optional listener. A touch that starts
 * inside the center only tracks whether it stays there. colorAt interpolates the same array the
 * sweep shader draws, so the picked color follows the ring.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.myclockfree.widget.clock.ClockWidgetSettingsActivity;

public class ColorPickerView extends View {
    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    /**
     * Seven opaque colors whose first and last entries match, so the sweep closes without a seam
     * at angle zero.
     */
    private final int[] gradientColors = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
            0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };
    private Paint gradientPaint;
    private Paint colorPaint;

    private boolean startedInside;
    private boolean insideRing;

    private ColorChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        // Attributes and defStyle go to the superclass. The start color has zero alpha.
        super(context, attrs, defStyle);
        init(0x00FFFFFF);
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public ColorPickerView(Context c, int color) {
        super(c);
        init(color);
    }

    private void init(int color) {

        // The sweep is centered at the origin, and onDraw translates the canvas to the view center
        // so the hues turn around it.
        Shader gShader = new SweepGradient(0f, 0f, gradientColors, null);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setShader(gShader);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(80f);

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        colorPaint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke 80 wide on radius 40 covers everything from the center out to 80, half the
        // view's size.
        float r = 80 - gradientPaint.getStrokeWidth() * 0.5f;
        canvas.translate(80, 80);
        canvas.drawOval(new RectF(-r, -r, r, r), gradientPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed at 160 by 160, whatever the measure specs ask.
        setMeasuredDimension(80 * 2, 80 * 2);
    }

    private int lerp(int startValue, int endValue, float t) {
        return startValue + Math.round((endValue - startValue) * t);
    }

    /**
     * Maps a position from 0 to 1 onto the array, interpolating each ARGB channel linearly. With
     * seven colors, 0.25 scales to 1.5, so index 1 and t 0.5 give the midpoint of colors[1] and
     * colors[2]. Positions outside the range clamp to the ends.
     */
    private int colorAt(int[] colors, float position) {
        if (position <= 0) {
            return colors[0];
        }
        if (position >= 1) {
            return colors[colors.length - 1];
        }

        float scaledPosition = (colors.length - 1) * position;
        int index = (int) scaledPosition;
        float t = scaledPosition - index;

        int c0 = colors[index];
        int c1 = colors[index + 1];

        int a = lerp(Color.alpha(c0), Color.alpha(c1), t);
        int r = lerp(Color.red(c0), Color.red(c1), t);
        int g = lerp(Color.green(c0), Color.green(c1), t);
        int b = lerp(Color.blue(c0), Color.blue(c1), t);
        return Color.argb(a, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inside = false;

        // Coordinates are shifted so the center of the ring is the origin, and a distance of at
        // most 32 counts as the center.
        float x = event.getX() - 80;
        float y = event.getY() - 80;
        double d = Math.sqrt(x * x + y * y);
        if (d <= 32) {
            inside = true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startedInside = inside;
                if (inside) {
                    insideRing = true;
                    invalidate();
                    break;
                }
                // A touch outside the center picks a color right away.
            case MotionEvent.ACTION_MOVE:
                if (startedInside) {
                    if (insideRing != inside) {
                        insideRing = inside;
                        invalidate();
                    }
                } else {
                    // atan2 gives -pi to pi, and dividing by 2 pi and wrapping negatives gives 0
                    // to 1. A touch straight below the center has angle pi/2, so unit is 0.25.
                    float angle = (float) Math.atan2(y, x);
                    float unit = angle / 6.283185f;
                    if (unit < 0) {
                        unit += 1;
                    }
                    colorPaint.setColor(colorAt(gradientColors, unit));
                    ClockWidgetSettingsActivity.applySelectedColorStatic(colorPaint.getColor());
                    if (listener != null) {
                        listener.onColorChanged(colorPaint.getColor());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a touch that began in the center needs clearing on release; a picking touch
                // leaves the last color in place.
                if (startedInside) {
                    startedInside = false;
                    invalidate();
                }
                break;

        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

}
