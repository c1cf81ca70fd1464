/*
 * Static helpers for dp-to-pixel conversion, recursively enabling view trees with dimming, hiding
 * the soft keyboard, and resolving a measure spec against a preferred size.
 */
package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.brivirel.myclockfree.App;

public class ViewUtils {

    /**
     * Uses the application resources' display metrics, e.g. 16 dip at density 2.0 gives 32.0.
     */
    public static float dipToPixels(int dip) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip,
                App.getResourcesOrNull().getDisplayMetrics());
    }

    public static int dipToPixelsInt(int dip) {
        // The cast truncates, e.g. 15 dip at density 1.5 gives 22.5 and returns 22.
        return (int) dipToPixels(dip);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setViewEnabledWithAlpha(view, enabled, 0.6f);
    }

    /**
     * Only CheckBox, RadioButton and ImageButton are dimmed; other views only change their enabled
     * state. Children go through setViewEnabled, so nested views get the default 0.6 alpha rather
     * than the alpha passed here.
     */
    public static void setViewEnabledWithAlpha(View view, boolean enabled, float alpha) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof CheckBox || view instanceof RadioButton || view instanceof ImageButton) {
            view.setAlpha(enabled ? 1.f : alpha);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setViewEnabled(vg.getChildAt(i), enabled);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With nothing focused, a new View built on the activity is used, so the call still has a
        // view to take a window token from.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * For example, with canvasSize 500: EXACTLY 300 gives 300, AT_MOST 300 gives 300, AT_MOST 800
     * gives 500, and UNSPECIFIED gives 500 whatever the spec size.
     */
    public static int resolveSpecSize(int measureSpec, int canvasSize) {
        int result = 0;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                result = canvasSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(specSize, canvasSize);
                break;
        }
        return result;
    }
}
