package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.brivirel.myclockfree.data.Alarm;

import java.util.Calendar;

/**
 * Base of the clock faces: the current time, the display options (seconds, week day, 12/24 h, next
 * alarm) and the face's size. A face lays itself out in layoutClock() and draws in drawClock();
 * ClockSV feeds it the ticks.
 */
public class ClockView extends View {
    public static final int TIME_FORMAT_24H = 0;
    public static final int TIME_FORMAT_12H = 1;

    public Time time = new Time();
    public Calendar calendar = Calendar.getInstance();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public boolean isWidget;
    public int width;
    public int height;
    public boolean showSeconds = true;
    public boolean showDay = true;
    public boolean showNextAlarm;
    public boolean showSecondHand = true;
    public boolean hasAlarm;
    public boolean hasDaysDial = true;
    public boolean hideBackground;
    public int alpha = 255;
    public int backgroundAlpha = 255;
    public int timeFormat = TIME_FORMAT_24H;
    public String cacheKey = getClass().getSimpleName();
    public Alarm alarm;
    public Alarm nextAlarm;

    private boolean updating;

    public ClockView(Context context) {
        super(context);
        time.setToNow();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        time.setToNow();
    }

    public void setIsWidget(boolean isWidget) {
        this.isWidget = isWidget;
    }

    public void setViewMode(int viewMode) {
    }

    public int getViewMode() {
        return 1;
    }

    /** Computes the face's geometry from width and height. */
    public void layoutClock() {
    }

    public void drawClock(Canvas canvas) {
    }

    /** While bitmaps are rebuilt, or before the first layout, nothing is drawn. */
    public boolean isHidden() {
        return updating || width == 0 || height == 0;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        layoutClock();
    }

    public void onSecondTick(Time time) {
        this.time = time;
        if (showSeconds) {
            invalidate();
        }
    }

    public void onTimeUpdate(Time time) {
        this.time = time;
        invalidate();
    }

    public void onMinuteTick(Time time) {
    }

    public void onHourTick(Time time) {
    }
}
