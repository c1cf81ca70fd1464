/*
 * Copies five am4 view ids from R into public constants; the private constructor keeps the class
 * from being instantiated.
 */
package com.brivirel.am4;

import com.brivirel.am4.R;

/**
 * View ids of the am4 screens.
 */
public final class ResourceIds {
    public static final int root = R.id.root;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvMessage = R.id.tvMessage;
    public static final int btnLeft = R.id.btnLeft;
    public static final int btnRight = R.id.btnRight;

    private ResourceIds() {
    }
}
