/*
 * Maps each antique part to a drawable and decodes a new Bitmap from the app's resources on every
 * call. Nothing is cached here, so repeated calls decode again. Only the dial depends on the
 * widget flag.
 */
package com.brivirel.myclockfree.view.antique;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

/** The antique face's images; the widget uses the dial with the weekday window. */
public class AntiqueSkin {
    public enum AntiquePart {
        BACK, DIAL, DAYS, DAYS_DUMMY, GLASS, HOUR, MINUTE, SECOND
    }

    /**
     * Must be set before the DIAL part is requested for the widget dial to be chosen.
     */
    private boolean widget;

    public void setWidget(boolean widget) {
        this.widget = widget;
    }

    public Bitmap getBitmap(AntiquePart part) {
        int resId;
        switch (part) {
            case BACK:
                resId = R.drawable.antique_background_common;
                break;
            case DIAL:
                resId = widget ? R.drawable.antique_new_dial : R.drawable.antique_dial;
                break;
            case DAYS:
                resId = R.drawable.antique_week_days;
                break;
            case DAYS_DUMMY:
                resId = R.drawable.antique_week_days_dummy;
                break;
            case GLASS:
                resId = R.drawable.antique_glass;
                break;
            case HOUR:
                resId = R.drawable.antique_arrow_hour;
                break;
            case MINUTE:
                resId = R.drawable.antique_arrow_minute;
                break;
            // Every other enum constant is listed above, so only SECOND reaches this branch.
            default:
                resId = R.drawable.antique_arrow_second;
                break;
        }
        // BitmapFactory.decodeResource returns null when the image cannot be decoded.
        return BitmapFactory.decodeResource(App.getResourcesOrNull(), resId);
    }
}
