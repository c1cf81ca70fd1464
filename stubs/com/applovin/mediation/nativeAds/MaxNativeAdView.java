// Stand-in for AppLovin MAX's MaxNativeAdView: inflates the binder's layout; the loader fills its texts.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Only the bound title, body, advertiser and call-to-action texts are filled, and an id of 0 is
 * skipped. Clicks go to the call-to-action view, or to the whole view when there is none.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void render(String title, String body, String advertiser, String callToAction, View.OnClickListener onClick) {
        setText(binder.titleTextViewId, title);
        setText(binder.bodyTextViewId, body);
        setText(binder.advertiserTextViewId, advertiser);
        setText(binder.callToActionButtonId, callToAction);
        View cta = findViewById(binder.callToActionButtonId);
        (cta != null ? cta : this).setOnClickListener(onClick);
    }

    private void setText(int id, String text) {
        View view = id != 0 ? findViewById(id) : null;
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
