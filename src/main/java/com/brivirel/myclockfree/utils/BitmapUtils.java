/*
 * Recolors bitmaps in place by drawing each bitmap onto a Canvas over itself with a color filter
 * set on the Paint. applyColorMatrix replaces RGB while keeping alpha, applyColorFilter and
 * applyOverlayColor blend using a PorterDuff mode, and tintBitmap chooses the target bitmap before
 * applying the matrix. Because a Canvas is built on the target, that bitmap has to be mutable.
 */
package com.brivirel.myclockfree.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.brivirel.myclockfree.view.BaseView;

public class BitmapUtils {

    /**
     * Paints every pixel of the bitmap with the given color, keeping its alpha.
     */
    public static void applyColorMatrix(Bitmap bitmap, int color) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Every input RGB weight is zero, so the output RGB is just the constant offset from
        // color. For example, 0xFF3366CC turns every pixel to red 51, green 102, blue 204.
        final float r00 = 0, r01 = 0, r02 = 0, r03 = 0, r04 = Color.red(color);
        final float r10 = 0, r11 = 0, r12 = 0, r13 = 0, r14 = Color.green(color);
        final float r20 = 0, r21 = 0, r22 = 0, r23 = 0, r24 = Color.blue(color);
        // The alpha row passes source alpha through unchanged (r33 = 1), so transparent areas stay
        // transparent and soft edges keep their coverage.
        final float r30 = 0, r31 = 0, r32 = 0, r33 = 1, r34 = 0;

        colorMatrix.set(new float[]{
                r00, r01, r02, r03, r04,
                r10, r11, r12, r13, r14,
                r20, r21, r22, r23, r24,
                r30, r31, r32, r33, r34});

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(f);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @SuppressLint("NewApi")
    public static void applyOverlayColor(Bitmap bitmap, int color) {
        applyColorFilter(bitmap, color, PorterDuff.Mode.OVERLAY);
    }

    public static void applyColorFilter(Bitmap bitmap, int color, PorterDuff.Mode mode) {
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, mode);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        // A null bitmap returns after the paint is built, so nothing is drawn.
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    public static Bitmap getViewDrawingCache(BaseView view) {
        // Turns the view's drawing cache on and leaves it on; the returned bitmap comes from that
        // cache.
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        boolean isMutable = bitmap.isMutable();
        // A mutable bitmap is tinted in place and returned itself. An immutable one is first
        // passed through ImageUtils.scaleBitmap with zero sizes and FIT, and that result is tinted
        // and returned instead.
        Bitmap src = isMutable ? bitmap : ImageUtils.scaleBitmap(bitmap, 0, 0, ImageUtils.ScaleMode.FIT);

        applyColorMatrix(src, color);

        return src;
    }
}
