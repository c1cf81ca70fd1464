/*
 * Wraps a MAX interstitial that registers itself as its own ad and revenue listener, so outside
 * code subscribes through addAdListener instead. loadAd waits for the ads manager's initialization
 * signal, asks an interstitial bidding loader for a response, attaches it as a local extra
 * parameter and only then runs the SDK load. Callbacks update the loading and showing flags, log
 * with the device country, report impressions, clicks and revenue to the analytics tracker, and
 * pass on to every added listener.
 */
package com.applovin.mobileads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.analytics.AdEventJsonFactory;
import com.brivirel.ads.bidding.AmazonBiddingLoader;
import com.brivirel.ads.AdsManager;
import com.brivirel.ads.AppLogger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class OptimizedInterstitial extends MaxInterstitialAd implements MaxAdListener, MaxAdRevenueListener {

    private static final String TAG = "OptimizedInterstitial";

    /**
     * Supplied by the caller through setLocalExtras and sent along with impression and click
     * tracking; null until set.
     */
    private @Nullable
    Map<String, Object> localExtras;
    /**
     * Boxed but set to false up front, so the primitive getters never unbox null. isLoading turns
     * true in startLoad and false on load success or failure; isShowing turns true on display and
     * false on hide, and a display failure leaves it unchanged.
     */
    private Boolean isLoading = false;
    private Boolean isShowing = false;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private AmazonBiddingLoader biddingLoader;

    private List<MaxAdListener> listeners = new ArrayList<>();
    /**
     * Registering itself here is what makes the callbacks below run; one bidding loader is created
     * per instance.
     */
    public OptimizedInterstitial(@NonNull Activity activity, @NonNull String adUnitId) {
        super(adUnitId, activity);
        this.setListener(this);
        this.setRevenueListener(this);
        biddingLoader = AdsManager.getInstance().getBiddingProvider().createInterstitialLoader();
    }

    /**
     * The parameter matches the Rx consumer for the initialization emission, and its value is
     * ignored. The qualified super.loadAd reaches the SDK load directly; a plain loadAd call would
     * hit the override below and only subscribe again.
     */
    private void startLoad(Boolean event) throws Exception {
        AppLogger.log(TAG,
                "Start load. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());
        isLoading = true;
        biddingLoader.requestKeywords(response -> {
            if (response != null) {
                setLocalExtraParameter("amazon_ad_response", response);
            }
            OptimizedInterstitial.super.loadAd();
            return Unit.INSTANCE;
        });
    }

    public void addAdListener(MaxAdListener listener) {
        this.listeners.add(listener);
    }

    public void removeAdListener(MaxAdListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Kept in mDisposables so destroy stops loads still waiting on initialization.
     */
    @Override
    public void loadAd() {
        mDisposables.add(AdsManager.getInstance().observeInitialization().subscribe(this::startLoad));
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        isLoading = false;
        for (MaxAdListener l : listeners) {
            l.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        isLoading = false;
        String country = Locale.getDefault().getCountry();

        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Interstitial load failed - " +
                        "[errorCode = %s], " +
                        "[adUnit = %s], " +
                        "[country = %s]",
                error.getCode(),
                adUnitId,
                country
                ));

        for (MaxAdListener l : listeners) {
            l.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        isShowing = true;
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Interstitial ad displayed - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));

        // localExtras goes with the impression event as it stands, null included.
        AnalyticsTracker.getInstance().trackInterImp(ad.getNetworkName(), localExtras);
        for (MaxAdListener l : listeners) {
            l.onAdDisplayed(ad);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        isShowing = false;
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Interstitial ad hidden - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));

        for (MaxAdListener l : listeners) {
            l.onAdHidden(ad);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Interstitial ad clicked - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));

        AnalyticsTracker.getInstance().trackInterClick(ad.getNetworkName(), localExtras);
        for (MaxAdListener l : listeners) {
            l.onAdClicked(ad);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String country = Locale.getDefault().getCountry();

        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Interstitial display failed - " +
                        "[errorCode = %s], " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                error.getCode(),
                ad.getNetworkName(),
                country
        ));

        for (MaxAdListener l : listeners) {
            l.onAdDisplayFailed(ad, error);
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // getActivity supplies the context the JSON factory needs; revenue is not forwarded to
        // listeners.
        String adEventJson = AdEventJsonFactory.INSTANCE.buildAdEventJson(ad, getActivity());
        AnalyticsTracker.getInstance().trackRevenue(adEventJson);
    }

    /**
     * The SDK ad is destroyed before the subscriptions. A disposed CompositeDisposable disposes
     * anything added later, so loadAd on a destroyed instance never reaches startLoad.
     */
    @Override
    public void destroy() {
        super.destroy();
        mDisposables.dispose();
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Returns only the tag, with no ad state.
     */
    @NonNull
    @Override
    public String toString() {
        return TAG;
    }
}
