package com.brivirel.myclockfree.view.thinline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

/**
 * Image set for the thin-line clock. One instance serves either the screen or the widget, selected
 * by setWidgetMode.
 */
public class ThinlineImages {
    static public enum Images {
        BACK,
        DIAL,
        HOUR,
        MINUTE,
        SECOND,
        NEXT_ALARM_ICO;
    }

    private boolean widgetMode;

    /**
     * Determines if thin-line clock is in view or widget mode
     */
    public void setWidgetMode(boolean widgetMode) {
        this.widgetMode = widgetMode;
    }

    /**
     * Loads image for thin-line clock screen/clock widget.
     *
     * @param imageType type of image, may vary according to view/widget mode,
     *                  which can be set by setWidgetMode method.
     */
    public Bitmap loadBitmap(Images imageType) {
        return BitmapFactory.decodeResource(App.getInstance().getResources(), getImageResId(imageType));
    }

    /**
     * Only HOUR reads widgetMode, so setWidgetMode must be called before loading the hour hand for
     * the widget variant to be used.
     */
    private int getImageResId(Images imageType) {
        int resId = 0;

        switch (imageType) {
            case BACK:
                resId = R.drawable.widget_tinline_background;
                break;
            case DIAL:
                resId = R.drawable.thinline_dial;
                break;
            case HOUR:
                // Only the hour hand has a separate widget drawable. Every other image is shared
                // by view and widget.
                resId = (widgetMode) ? R.drawable.thinline_arrow_hour_widget : R.drawable.thinline_arrow_hour;
                break;
            case MINUTE:
                resId = R.drawable.thinline_arrow_minute;
                break;
            case SECOND:
                resId = R.drawable.thinline_arrow_second;
                break;
            case NEXT_ALARM_ICO:
                resId = R.drawable.s4_icon_alarm_2x3;
                break;
        }

        return resId;
    }
}
