package com.brivirel.am4;

import com.brivirel.am4.R;

/**
 * Theme attributes through which an app styles the am4 alerts.
 */
public final class ResourceAttrs {
    public static final int amAlertStyle = R.attr.amAlertStyle;
    public static final int amBottomSheetAlertStyle = R.attr.amBottomSheetAlertStyle;

    private ResourceAttrs() {
    }
}
