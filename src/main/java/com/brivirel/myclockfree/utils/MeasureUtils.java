package com.brivirel.myclockfree.utils;

import android.view.View;

/** A desired size resolved against a MeasureSpec. */
public final class MeasureUtils {
    public static int resolveSize(int measureSpec, int desired) {
        return View.resolveSize(desired, measureSpec);
    }
}
