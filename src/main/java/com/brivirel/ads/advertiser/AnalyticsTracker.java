package com.brivirel.ads.advertiser;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.ads.advertiser.analytics.AnalyticsSink;

import java.util.Map;

/**
 * Sends ad clicks, impressions and revenue both to Adjust and to the configured sink.
 */
public class AnalyticsTracker {

    public static AnalyticsTracker instance;

    /**
     * Lazily created. The second null check inside the lock keeps two threads that both saw null
     * from each creating an instance.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public AnalyticsConfig config;
    public AnalyticsSink analytics;

    /**
     * Must run before any track call, because config and analytics start null and every track
     * method dereferences both. A later call replaces both.
     */
    public static void setup(AnalyticsConfig config, AnalyticsSink logger) {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.config = config;
        analyticsTracker.analytics = logger;
    }

    public final void trackClick(AdType type, @Nullable String mediator, @Nullable Map<String, Object> revenue) {
        new StringBuilder().append("Track Click ").append(type).append(" : ").append(mediator);
        // A null mediator is reported as "applovin", the same value as the fixed mediation
        // parameter.
        String mediatorName = mediator != null ? mediator : "applovin";

        // Clicks, impressions and revenue each use their own event token from the config.
        AdjustEvent adjustEvent = new AdjustEvent(config.getClickEventToken());
        adjustEvent.addCallbackParameter("adNetwork", mediatorName);
        adjustEvent.addCallbackParameter("adType", type.getValue());
        adjustEvent.addCallbackParameter("mediation", "applovin");

        Adjust.trackEvent(adjustEvent);
        // Adjust gets the event before the sink. Revenue may be null, as it always is for every ad
        // type except interstitial.
        analytics.logClick(mediatorName, type, revenue);
    }

    public final void trackImpression(AdType type, @Nullable String mediator, @Nullable Map<String, Object> revenue) {
        new StringBuilder().append("Track Impression ").append(type).append(" : ").append(mediator);
        String mediatorName = mediator != null ? mediator : "applovin";

        AdjustEvent adjustEvent = new AdjustEvent(config.getImpressionEventToken());
        adjustEvent.addCallbackParameter("adNetwork", mediatorName);
        adjustEvent.addCallbackParameter("adType", type.getValue());
        adjustEvent.addCallbackParameter("mediation", "applovin");

        Adjust.trackEvent(adjustEvent);
        analytics.logImpression(mediatorName, type, revenue);
    }

    @Keep
    public void trackInterClick(String mediator, @Nullable Map<String, Object> revenue) {
        trackClick(AdType.INTERSTITIAL, mediator, revenue);
    }

    @Keep
    public void trackInterImp(String mediator, @Nullable Map<String, Object> revenue) {
        trackImpression(AdType.INTERSTITIAL, mediator, revenue);
    }

    @Keep
    public void trackBannerClick(String mediator) {
        trackClick(AdType.BANNER, mediator, null);
    }

    @Keep
    public void trackBannerImp(String mediator) {
        trackImpression(AdType.BANNER, mediator, null);
    }

    @Keep
    public void trackNativeClick(String mediator) {
        trackClick(AdType.NATIVE, mediator, null);
    }

    @Keep
    public void trackNativeImp(String mediator) {
        trackImpression(AdType.NATIVE, mediator, null);
    }

    @Keep
    public void trackRewardedClick(String mediator) {
        trackClick(AdType.REWARDED, mediator, null);
    }

    @Keep
    public void trackRewardedImp(String mediator) {
        trackImpression(AdType.REWARDED, mediator, null);
    }

    @Keep
    public void trackAppOpenClick(String mediator) {
        trackClick(AdType.APP_OPEN, mediator, null);
    }

    @Keep
    public void trackAppOpenImp(String mediator) {
        trackImpression(AdType.APP_OPEN, mediator, null);
    }

    @Keep
    public void trackRevenue(String payload) {
        new StringBuilder().append("Track revenue ").append(payload);

        AdjustEvent adjustEvent = new AdjustEvent(config.getRevenueEventToken());
        adjustEvent.addCallbackParameter("ad_revenue_payload", payload);

        Adjust.trackEvent(adjustEvent);
        // The payload is forwarded unchanged to both Adjust and the sink.
        analytics.logRevenue(payload);
    }
}
