/*
 * Wraps a rewarded interstitial from the AppLovin MAX SDK by registering itself as that ad's own
 * listener and revenue listener, so SDK callbacks arrive here first. The display, click, hide,
 * failure and reward callbacks log the ad network and the default-locale country, update the
 * isShowing and isLoading flags where relevant, and then forward the event to the listeners
 * registered through addAdListener, in the order they were added. Revenue events are turned into
 * JSON by AdEventJsonFactory and sent to AnalyticsTracker. Display and rewarded-video events also
 * report impressions to analytics. setLocalExtras supplies the map sent with the interstitial
 * impression, so it has to be called before the ad is displayed for those extras to be included.
 */
package com.applovin.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.AdsManager;
import com.brivirel.ads.AppLogger;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.analytics.AdEventJsonFactory;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OptimizedRewardedInterstitial extends MaxRewardedInterstitialAd implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static final String TAG = "OptimizedInterstitial";

    /**
     * These boxed flags start as false and are only ever assigned boolean values, so the
     * auto-unboxing in isLoading() and isShowing() never meets null.
     */
    private Boolean isLoading = false;
    private Boolean isShowing = false;
    /**
     * Passed as-is to trackInterImp in onAdDisplayed; stays null, and is sent as null, until
     * setLocalExtras is called.
     */
    @Nullable
    private Map<String, Object> localExtras;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Duplicates are allowed: a listener added twice is called twice per event, and
     * removeAdListener drops only its first occurrence.
     */
    private List<MaxRewardedAdListener> listeners = new ArrayList<>();

    public OptimizedRewardedInterstitial(@NonNull Activity activity, @NonNull String adUnitId) {
        super(adUnitId, activity);
        // Registering this object routes the SDK's callbacks through the logging, tracking and
        // fan-out below; setting another listener on the SDK ad would skip all of it.
        setListener(this);
        setRevenueListener(this);
    }

    /**
     * Logs whether the optimizer is initialized and sets isLoading; the result argument is not
     * read.
     */
    private void startLoad(Boolean result) throws Exception {
        String tag = "OptimizedInterstitial";
        boolean initialized = AdsManager.getInstance().isOptimizerInitialized();
        AppLogger.log(tag, "Start load. Optimizer initialized: %b", Boolean.valueOf(initialized));
        isLoading = true;
    }

    public static void ignoreResult(OptimizedRewardedInterstitial optimizedRewardedInterstitial, Boolean o) {
    }

    public void removeAdListener(MaxRewardedAdListener listener) {
        listeners.remove(listener);
    }

    public void addAdListener(MaxRewardedAdListener listener) {
        listeners.add(listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        mDisposables.dispose();
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    @Override
    public void loadAd() {
        // ignore
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // The JSON is built from the paid ad and the hosting activity; revenue is only tracked,
        // and registered listeners are not told about it.
        String json = AdEventJsonFactory.INSTANCE.buildAdEventJson(ad, getActivity());
        AnalyticsTracker.getInstance().trackRevenue(json);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The flag is cleared before listeners run, so a listener that checks isLoading() sees
        // false.
        isLoading = false;

        // getCountry() gives the region code of the default locale, such as "US" for en_US, or an
        // empty string when the locale has no region.
        String country = Locale.getDefault().getCountry();
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial load failed - [errorCode = %s], [adUnit = %s], [country = %s]", error.getCode(), adUnitId, country));
        for (MaxAdListener listener : listeners) {
            listener.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Set before listeners and tracking run, so isShowing() is already true inside their
        // callbacks.
        isShowing = true;

        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad displayed - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        AnalyticsTracker.getInstance().trackInterImp(ad.getNetworkName(), localExtras);
        for (MaxAdListener listener : listeners) {
            listener.onAdDisplayed(ad);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The chained assignment clears both flags at once, because a failed display ends both
        // loading and showing.
        isShowing = isLoading = false;

        String country = Locale.getDefault().getCountry();
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial display failed - [errorCode = %s], [adNetwork = %s], [country = %s]", error.getCode(), ad.getNetworkName(), country));
        for (MaxAdListener listener : listeners) {
            listener.onAdDisplayFailed(ad, error);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad clicked - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdListener listener : listeners) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Only the showing flag is reset here; isLoading is left as it was.
        isShowing = false;

        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial ad hidden - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        for (MaxAdListener listener : listeners) {
            listener.onAdHidden(ad);
        }
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial video started - - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));

        // This loop and the ones below use the rewarded listener type, because these callbacks
        // exist only on MaxRewardedAdListener.
        for (MaxRewardedAdListener listener : listeners) {
            listener.onRewardedVideoStarted(ad);
        }

        // The rewarded impression is tracked after the listeners, so an exception thrown by a
        // listener skips this call.
        AnalyticsTracker.getInstance().trackRewardedImp(ad.getNetworkName());
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial video completed - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));

        for (MaxRewardedAdListener listener : listeners) {
            listener.onRewardedVideoCompleted(ad);
        }
        // Video completion is reported through trackRewardedClick, again only after every listener
        // has returned.
        AnalyticsTracker.getInstance().trackRewardedClick(ad.getNetworkName());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "Rewarded Interstitial user rewarded - [adNetwork = %s], [country = %s]", ad.getNetworkName(), Locale.getDefault().getCountry()));
        // Granting a reward has no analytics call of its own; only the listeners hear about it.
        for (MaxRewardedAdListener listener : listeners) {
            listener.onUserRewarded(ad, reward);
        }
    }

    public void setLocalExtras(Map<String, Object> extras) {
        // The reference is stored without a copy, so later changes to the caller's map appear in
        // the next impression event.
        localExtras = extras;
    }

    @Override
    public String toString() {
        // Always returns the fixed tag rather than ad state.
        return TAG;
    }
}
