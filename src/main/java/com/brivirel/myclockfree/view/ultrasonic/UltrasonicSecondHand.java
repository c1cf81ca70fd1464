/*
 * Renders the second hand: loadBitmaps scales the hand once and makes a square frame as tall as
 * the hand, and each getBitmap call clears that frame and draws the hand rotated about its centre.
 * Call setTailSize before loadBitmaps, because a size of zero or less leaves no hand and getBitmap
 * then returns null.
 */
package com.brivirel.myclockfree.view.ultrasonic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.Time;

import com.brivirel.myclockfree.utils.BitmapScaler;

/**
 * The ultrasonic face's sweeping second hand: a square bitmap, centred on the pivot, with the hand
 * turned to the current second and millisecond.
 */
public class UltrasonicSecondHand {
    private final Time time;
    private int tailSize;
    private Bitmap hand;
    private Bitmap frame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public UltrasonicSecondHand(Time time) {
        this.time = time;
    }

    public void setTailSize(int tailSize) {
        this.tailSize = tailSize;
    }

    public void loadBitmaps(UltrasonicImages images) {
        hand = tailSize > 0 ? BitmapScaler.scale(images.loadImage(UltrasonicImages.Images.SECOND), 0, tailSize * 2, BitmapScaler.ScaleMode.FIT) : null;
        frame = hand == null ? null : Bitmap.createBitmap(hand.getHeight(), hand.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public Bitmap getBitmap() {
        if (hand == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        time.set(now);
        // Each second is six degrees, and the milliseconds make the hand sweep: at 15 s and 500 ms
        // the angle is 15.5 × 6 = 93 degrees.
        float angle = (time.second + (now % 1000) / 1000f) * 6f;
        // Every call reuses and returns the same frame, so this clears the last hand, and the next
        // call overwrites what the caller holds.
        frame.eraseColor(0);
        Canvas canvas = new Canvas(frame);
        float c = frame.getWidth() / 2f;
        canvas.rotate(angle, c, c);
        canvas.drawBitmap(hand, c - hand.getWidth() / 2f, c - hand.getHeight() / 2f, paint);
        return frame;
    }
}
