// Stand-in for AppLovin MAX's MaxNativeAdLoader: fills the given native view with placeholder texts at once
// and reports load, click and revenue.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.PlaceholderAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * The context is ignored, and loadAd only posts work to the main looper. With no listener set,
 * nothing happens. A null view reports error -5001. destroy(MaxAd) does nothing.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd(final MaxNativeAdView view) {
        handler.post(() -> {
            if (listener == null) return;
            if (view == null) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxErrorImpl(-5001, "No native ad view to render into"));
                return;
            }
            final PlaceholderAd ad = new PlaceholderAd(MaxAdFormat.NATIVE, adUnitId, null);
            view.render("Native ad", "A placeholder native ad", PlaceholderAd.NETWORK, "Open", v -> {
                if (listener != null) listener.onNativeAdClicked(ad);
            });
            listener.onNativeAdLoaded(view, ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
