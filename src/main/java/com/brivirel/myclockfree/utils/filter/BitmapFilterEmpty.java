/*
 * Pass-through filter: blendColors returns each pixel unchanged, and both filterImage overrides
 * skip the cache and the pixel loop, returning the resource's own bitmap or the given bitmap as
 * is.
 */
package com.brivirel.myclockfree.utils.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapFilterEmpty extends BitmapFilter {

    public BitmapFilterEmpty(Context context) {
        super(context);
    }

    @Override
    protected int blendColors(int color) {
        return color;
    }

    @Override
    protected String getFilterName() {
        return null;
    }

    @Override
    public Bitmap filterImage(int imageRes) {
        return ((BitmapDrawable) mResources.getDrawable(imageRes)).getBitmap();
    }

    @Override
    public Bitmap filterImage(String cahcedFileName, Bitmap bmp) {
        return bmp;
    }

}
