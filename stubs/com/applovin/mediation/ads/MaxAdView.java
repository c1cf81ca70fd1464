// Stand-in for AppLovin MAX's MaxAdView: a banner that loads at once into a plain placeholder view
// (a coloured strip with the word "Ad"), reloads every 30 s while auto-refresh runs, and reports the callbacks.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.mediation.PlaceholderAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * loadAd replaces the child with a placeholder and fires the loaded, displayed and revenue
 * callbacks before it returns, rather than loading over the network and reporting later as the SDK
 * does. Each call cancels a pending refresh and, while auto-refresh is on, schedules the next one
 * 30 s later. After destroy, loadAd does nothing, and startAutoRefresh schedules only once a
 * placeholder is shown.
 */
public class MaxAdView extends FrameLayout {
    public static final long REFRESH_MILLIS = 30_000L;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private final Map<String, Object> localExtras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtras.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtras.get(key);
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        if (destroyed) return;
        final PlaceholderAd ad = new PlaceholderAd(MaxAdFormat.BANNER, adUnitId, null);
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(30, 60, 120));
        placeholder.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(ad);
        });
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdLoaded(ad);
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        if (autoRefresh) handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (getChildCount() > 0 && !handler.hasCallbacks(refresh)) handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
