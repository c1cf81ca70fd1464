/*
 * Counts ad clicks and impressions per ad type and network, filtering out repeated reports before
 * they reach trackClick or trackImpression. A single shared instance, created lazily by
 * getInstance, holds state for each ad type: the last click id and impression-id list for banners
 * and interstitials, the last native click id, and a bounded set of recent native impression ids.
 * Each checked track method compares its input with that state and returns early on a repeat. The
 * NoCheck variants and the rewarded methods skip the comparison and always forward. Network names
 * are mapped to AdNetwork through the adapter lookup that matches the ad type.
 */
package com.brivirel.advertiserx;

import androidx.annotation.Keep;

import lib.ads.optimizer.AdNetwork;
import lib.ads.optimizer.AdType;
import lib.ads.optimizer.TrackingListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker {

    public static AnalyticsTracker instance = null;

    public TrackingListener listener;
    public String lastBannerClickId;
    public List<String> lastBannerImps;
    public String lastInterClickId;
    public List<String> lastInterImps;
    public String lastNativeClickId;
    /**
     * Remembers up to 10 native impression ids in insertion order. Putting an 11th evicts the
     * oldest, so an id last seen 10 or more distinct ids ago counts as new again. Only the keys
     * matter; every value is null.
     */
    public HashMap<String, String> nativeImpIds = new LinkedHashMap<String, String>() {

        @Override
        public boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > 10;
        }
    };

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second read inside the lock stops two threads that both saw null from each creating one.
     */
    public static AnalyticsTracker getInstance() {
        AnalyticsTracker localInstance = AnalyticsTracker.instance;
        if (localInstance == null) {
            synchronized (AnalyticsTracker.class) {
                localInstance = AnalyticsTracker.instance;
                if (localInstance == null) {
                    AnalyticsTracker.instance = localInstance = new AnalyticsTracker();
                }
            }
        }

        return localInstance;
    }

    @Keep
    public boolean trackBannerClick(String network, String clickId) {
        // Only the immediately preceding banner click is compared, so ids A, A, B, A track 3
        // clicks and return false only for the second. A null id is never treated as a repeat,
        // because the check needs a non-null stored id.
        if (lastBannerClickId != null && lastBannerClickId.equals(clickId)) {
            return false;
        }
        lastBannerClickId = clickId;
        trackBannerClickNoCheck(network);
        return true;
    }

    @Keep
    public void trackBannerClickNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromBannerAdapter(network);
        trackClick(AdType.BANNER, networkEnum);
    }

    /**
     * track that banner ad will be shown
     */
    @Keep
    public void trackBannerImp(String network, List<String> clickId) {
        // The lists are compared with List.equals, so a list with the same ids in the same order
        // is a repeat even if it is a different object. Otherwise one impression is recorded per
        // element: three ids count three, and an empty list counts none but still becomes the
        // stored list.
        if (lastBannerImps != null && lastBannerImps.equals(clickId)) {
            return;
        }
        lastBannerImps = clickId;
        final AdNetwork networkEnum = AdNetwork.Companion.fromBannerAdapter(network);
        for (int i = 0; i < lastBannerImps.size(); i++) {
            trackImpression(AdType.BANNER, networkEnum);
        }
    }

    @Keep
    public void trackBannerImpNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromBannerAdapter(network);
        trackImpression(AdType.BANNER, networkEnum);
    }

    @Keep
    public boolean trackInterClick(String network, String clickId) {
        // Same repeat rule as banner clicks, but kept in its own field, so a banner and an
        // interstitial with the same id are both tracked.
        if (lastInterClickId != null && lastInterClickId.equals(clickId)) {
            return false;
        }
        lastInterClickId = clickId;
        final AdNetwork networkEnum = AdNetwork.Companion.fromInterstitialAdapter(network);
        trackClick(AdType.INTERSTITIAL, networkEnum);
        return true;
    }

    @Keep
    public void trackInterClickNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromInterstitialAdapter(network);
        trackClick(AdType.INTERSTITIAL, networkEnum);
    }

    /**
     * track that inter add will be shown
     */
    @Keep
    public void trackInterImp(String network, List<String> clickId) {
        // Same list comparison and per-element counting as trackBannerImp, checked against the
        // interstitial list.
        if (lastInterImps != null && lastInterImps.equals(clickId)) {
            return;
        }
        lastInterImps = clickId;
        final AdNetwork networkEnum = AdNetwork.Companion.fromInterstitialAdapter(network);
        for (int i = 0; i < lastInterImps.size(); i++) {
            trackImpression(AdType.INTERSTITIAL, networkEnum);
        }
    }

    @Keep
    public void trackInterImpNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromInterstitialAdapter(network);
        trackImpression(AdType.INTERSTITIAL, networkEnum);
    }

    @Keep
    public boolean trackNativeClick(String network, String clickId) {
        if (lastNativeClickId != null && lastNativeClickId.equals(clickId)) {
            return false;
        }
        lastNativeClickId = clickId;
        final AdNetwork networkEnum = AdNetwork.Companion.fromNativeAdapter(network);
        trackClick(AdType.NATIVE, networkEnum);
        return true;
    }

    /**
     * Unlike the checked variant, this returns true in every case, since nothing is compared.
     */
    @Keep
    public boolean trackNativeClickNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromNativeAdapter(network);
        trackClick(AdType.NATIVE, networkEnum);
        return true;
    }

    @Keep
    public void trackNativeImp(String network, String clickId) {
        // Unlike banners and interstitials, a repeat here is any id still among the last 10
        // stored, not just the previous one.
        if (nativeImpIds.containsKey(clickId)) {
            return;
        }
        nativeImpIds.put(clickId, null);
        final AdNetwork networkEnum = AdNetwork.Companion.fromNativeAdapter(network);
        trackImpression(AdType.NATIVE, networkEnum);
    }

    @Keep
    public void trackNativeImpNoCheck(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromNativeAdapter(network);
        trackImpression(AdType.NATIVE, networkEnum);
    }

    @Keep
    public void trackRewardedClick(String network) {
        // Rewarded ads have no checked variant, so every call is counted.
        final AdNetwork networkEnum = AdNetwork.Companion.fromRewardedAdapter(network);
        trackClick(AdType.REWARDED, networkEnum);
    }

    @Keep
    public void trackRewardedImp(String network) {
        final AdNetwork networkEnum = AdNetwork.Companion.fromRewardedAdapter(network);
        trackImpression(AdType.REWARDED, networkEnum);
    }

    public static void setListener(TrackingListener listener) {
        // Sets the listener on the shared instance, creating that instance first if needed.
        getInstance().listener = listener;
    }

    /**
     * Every click path in this class ends here; a null network is replaced with AdNetwork.MOPUB.
     */
    public final void trackClick(AdType ad, AdNetwork network) {
        String message = "Track Click " + ad + " : " + network;
        if ((network == null)) {
            network = AdNetwork.MOPUB;
        }
    }

    /**
     * Impression counterpart of trackClick, with the same MOPUB default for a null network.
     */
    public final void trackImpression(AdType ad, AdNetwork network) {
        String message = "Track Impression " + ad + " : " + network;
        if ((network == null)) {
            network = AdNetwork.MOPUB;
        }
    }
}
