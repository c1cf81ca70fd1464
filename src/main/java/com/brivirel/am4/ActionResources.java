package com.brivirel.am4;

import com.brivirel.am4.R;

/**
 * Layouts of the am4 action displays.
 */
public final class ActionResources {
    public static final int layout_action_sheet_dialog = R.layout.layout_action_sheet_dialog;

    private ActionResources() {
    }
}
