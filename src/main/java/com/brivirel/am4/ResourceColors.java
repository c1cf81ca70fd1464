package com.brivirel.am4;

import com.brivirel.am4.R;

/**
 * Colours of the am4 alerts.
 */
public final class ResourceColors {
    public static final int cancelDialogButtonColor = R.color.cancelDialogButtonColor;

    private ResourceColors() {
    }
}
