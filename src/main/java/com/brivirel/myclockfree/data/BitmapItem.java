/*
 * Holds a ready-to-draw bitmap for one list entry. The constructor decodes the drawable resource
 * and scales it with FIT. When ThemeUtils marks the index as themed, it multiplies the bitmap by
 * that theme's color.
 */
package com.brivirel.myclockfree.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.utils.ColorFilters;
import com.brivirel.myclockfree.utils.ImageUtils;
import com.brivirel.myclockfree.utils.ThemeUtils;

public class BitmapItem {

    public final int index;

    public final int resId;
    public final int style;
    public final Bitmap bitmap;
    public final boolean selected;

    public BitmapItem(int index, int resId, int style) {
        this(index, resId, style, false);
    }

    public BitmapItem(int index, int resId, int style, boolean selected) {
        this.index = index;
        this.resId = resId;
        this.style = style;
        this.bitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeResource(App.getResourcesOrNull(), resId), 0, 0, ImageUtils.ScaleType.FIT);

        // The index serves as the theme key: it decides both whether to tint and which color to
        // use.
        if(ThemeUtils.isThemed(index)) {
            ColorFilters.apply(bitmap, ThemeUtils.getThemeColor(index), PorterDuff.Mode.MULTIPLY);
        }

        this.selected = selected;
    }

}
