/*
 * Delegates to View.generateViewId, whose ids avoid clashing with resource ids.
 */
package com.brivirel.helpmorelib.badge.customview;

import android.view.View;

public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
