package com.brivirel.myclockfree.view.digital;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.utils.FontUtils;
import com.brivirel.myclockfree.utils.ThemeUtils;

/**
 * A box of the digital face that holds one line of text: the font size is chosen so that the
 * sample text fills the box. The sample is drawn faintly as the unlit segments, the text over it.
 * Align: horizontal 0 left, 1 centre, 2 right, 3 left; vertical 0 centre, 1 top, 2 bottom.
 */
public class TextBlock {
    public static final String SAMPLE = "88:88";
    private static final int UNLIT_ALPHA = 40;

    public final String sample;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final int right;
    public final int bottom;
    public int textLeft;
    public int textTop;
    public int textRight;
    public int textBottom;
    public int textWidth;
    public int textHeight;
    public int textBaseline;
    public int belowY;
    public boolean widgetMode;

    private int alignX = 1;
    private int alignY = 0;
    private int anchorMode;
    private int anchorY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextBlock(String sample, int x, int y, int width, int height) {
        this.sample = sample;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.right = x + width;
        this.bottom = y + height;
        measure();
    }

    public void setAlign(int horizontal, int vertical) {
        alignX = horizontal;
        alignY = vertical;
        measure();
    }

    /** Mode 1 puts the text's top, mode 2 its bottom, at y. */
    public void setAnchor(int mode, int y) {
        anchorMode = mode;
        anchorY = y;
        measure();
    }

    /** Takes the face's typeface and theme colour. */
    public void prepare(String cacheKey) {
        paint.setTypeface(FontUtils.getInstance().typeface);
        paint.setColor(ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig()));
        measure();
    }

    private void measure() {
        paint.setTextSize(100);
        Rect r = new Rect();
        paint.getTextBounds(sample, 0, sample.length(), r);
        float size = 100f * Math.min(width / (float) Math.max(1, r.width()), height / (float) Math.max(1, r.height()));
        paint.setTextSize(Math.max(1f, size));
        paint.getTextBounds(sample, 0, sample.length(), r);
        textWidth = r.width();
        textHeight = r.height();
        textLeft = alignX == 1 ? left + (width - textWidth) / 2 : alignX == 2 ? right - textWidth : left;
        if (anchorMode == 1) {
            textTop = anchorY;
        } else if (anchorMode == 2) {
            textTop = anchorY - textHeight;
        } else {
            textTop = alignY == 1 ? top : alignY == 2 ? bottom - textHeight : top + (height - textHeight) / 2;
        }
        textRight = textLeft + textWidth;
        textBottom = textTop + textHeight;
        textBaseline = textTop - r.top;
        belowY = Math.max(bottom, textBottom);
    }

    /** Draws the sample as unlit segments, then text (if any) lit. */
    public void drawFormatted(Canvas canvas, String sample, String text) {
        int color = paint.getColor();
        paint.setAlpha(UNLIT_ALPHA);
        canvas.drawText(sample, textLeft, textBaseline, paint);
        paint.setColor(color);
        if (text != null) {
            drawText(canvas, text);
        }
    }

    public void drawText(Canvas canvas, String text) {
        canvas.drawText(text, textLeft, textBaseline, paint);
    }
}
