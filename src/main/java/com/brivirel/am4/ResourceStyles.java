package com.brivirel.am4;

import com.brivirel.am4.R;

/**
 * Default styles of the am4 alerts.
 */
public final class ResourceStyles {
    public static final int AmBottomSheetStyle = R.style.AmBottomSheetStyle;

    private ResourceStyles() {
    }
}
