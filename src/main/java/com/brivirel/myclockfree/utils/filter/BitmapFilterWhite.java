/*
 * Filter named "white" that turns every pixel grey by copying its blue channel into red and green.
 */
package com.brivirel.myclockfree.utils.filter;

import android.content.Context;
import android.graphics.Color;

public class BitmapFilterWhite extends BitmapFilter {

    private static final String FILTER_NAME_WHITE = "white";

    public BitmapFilterWhite(Context context) {
        super(context);
    }

    @Override
    protected int blendColors(int color) {
        // Alpha is kept, so 0xFF102030 becomes 0xFF303030.
        return Color.argb(Color.alpha(color), Color.blue(color), Color.blue(color),
                Color.blue(color));
    }

    @Override
    protected String getFilterName() {
        return FILTER_NAME_WHITE;
    }
}
