/*
 * Turns a word of the wordy face into a grey bitmap cut to its glyph bounds, or fits the alarm
 * icon into a size-by-size square.
 */
package com.brivirel.myclockfree.view.wordy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.BitmapScaler;
import com.brivirel.myclockfree.utils.FontUtils;

/** Draws each word of the wordy face as an unlit (grey) bitmap of the given text height. */
public class WordRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bitmap render(WordSkin.WordPart part, int size) {
        // Sizes below 1 become 1, so neither the text nor the bitmap has size zero.
        size = Math.max(1, size);
        if (part == WordSkin.WordPart.NEXT_ALARM_ICO) {
            return BitmapScaler.scale(BitmapFactory.decodeResource(App.getResourcesOrNull(), R.drawable.s4_icon_alarm_2x3),
                    size, size, BitmapScaler.ScaleMode.FIT);
        }
        paint.setTypeface(FontUtils.getInstance().boldTypeface);
        paint.setTextSize(size);
        paint.setColor(Color.GRAY);
        Rect bounds = new Rect();
        paint.getTextBounds(part.text, 0, part.text.length(), bounds);
        // Adds a quarter of the size as padding on each side. At size 40 with glyphs 100 px wide,
        // the bitmap is 120 wide, and the offsets below put the text at x 10 with its top at y 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + size / 2), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(part.text, size / 4f - bounds.left, -bounds.top, paint);
        return bitmap;
    }
}
