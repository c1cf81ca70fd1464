package com.brivirel.myclockfree.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bitmaps made for a clock face, kept under the face's cache key; and tinted copies of icons. */
public final class BitmapCache {
    private static final Map<String, List<Bitmap>> cache = new HashMap<>();

    public static synchronized void put(Bitmap bitmap, String key) {
        List<Bitmap> list = cache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(key, list);
        }
        list.add(bitmap);
    }

    /** A copy of the bitmap with its pixels coloured by color, alpha kept. */
    public static Bitmap tint(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
