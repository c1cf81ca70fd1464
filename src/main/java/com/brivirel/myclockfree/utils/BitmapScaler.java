package com.brivirel.myclockfree.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap into a new mutable one. A size of 0 follows the other side's aspect (both 0 keep
 * the size); FIT shows the whole image inside the box, CROP fills the box and cuts the overflow.
 */
public final class BitmapScaler {
    public enum ScaleMode {
        FIT, CROP
    }

    public static Bitmap scale(Bitmap src, int width, int height, ScaleMode mode) {
        if (src == null) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        if (width <= 0 && height <= 0) {
            width = sw;
            height = sh;
        } else if (width <= 0) {
            width = Math.max(1, sw * height / sh);
        } else if (height <= 0) {
            height = Math.max(1, sh * width / sw);
        }
        float scale = mode == ScaleMode.CROP
                ? Math.max(width / (float) sw, height / (float) sh)
                : Math.min(width / (float) sw, height / (float) sh);
        int dw = Math.max(1, Math.round(sw * scale));
        int dh = Math.max(1, Math.round(sh * scale));
        int outW = mode == ScaleMode.CROP ? width : dw;
        int outH = mode == ScaleMode.CROP ? height : dh;
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        int left = (outW - dw) / 2;
        int top = (outH - dh) / 2;
        new Canvas(out).drawBitmap(src, null, new Rect(left, top, left + dw, top + dh), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
