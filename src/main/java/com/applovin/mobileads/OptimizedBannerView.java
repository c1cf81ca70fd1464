/*
 * Hosts one MAX banner ad view inside a FrameLayout. The ad unit comes from a caller-supplied
 * value or, failing that, from the shared banner config. Construction fetches a banner bidding
 * loader and the config, subscribes to config changes and builds the ad view. Loading waits for
 * the ads manager's initialization signal, then asks the bidding loader for a response and
 * attaches it to the request. The view acts as the ad's listener, logs events, forwards some of
 * them to added listeners and reports clicks and revenue to the analytics tracker, while
 * visibility changes pause or resume auto-refresh and detaching tears everything down.
 */
package com.applovin.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.base.BoolRes;
import com.brivirel.ads.advertiser.base.DimenRes;
import com.brivirel.ads.analytics.AdEventJsonFactory;
import com.brivirel.ads.bidding.AmazonBiddingLoader;
import com.brivirel.ads.AdsManager;
import com.brivirel.ads.AppLogger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

public class OptimizedBannerView extends FrameLayout implements MaxAdViewAdListener, MaxAdRevenueListener {

    private static final String TAG = "OptimizedBannerView";

    /**
     * Replaced on each initAdView call with a non-null unit and set to null by destroy, so every
     * use checks for null first.
     */
    private MaxAdView adView;
    private @Nullable String customAdUnit;
    private AmazonBiddingLoader biddingLoader;

    /**
     * These receive only the load-failure, click, expand, collapse and display-failure callbacks;
     * loaded, displayed and hidden are not forwarded.
     */
    private List<MaxAdViewAdListener> listeners;
    private BannerVisibilityListener mBannerVisibilityListener;

    private BannerConfig mBannerConfig;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Kept apart from mDisposables and disposed in destroy; each loadAd call replaces the stored
     * reference.
     */
    private Disposable loadDisposable;

    public OptimizedBannerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ArrayList<>();
        init();
    }

    /**
     * Sets the custom unit before init, so the first ad view is built with it rather than the
     * config key.
     */
    public OptimizedBannerView(@NonNull Context context, @Nullable String customAdUnit) {
        super(context, null);
        listeners = new ArrayList<>();
        this.customAdUnit = customAdUnit;
        init();
    }

    /**
     * The constructors assign listeners and customAdUnit before calling this, since getAdUnit is
     * read here. The tablet flag from resources is passed to the provider when it creates the
     * banner loader.
     */
    private void init() {
        AppLogger.log(TAG, "Create new instance and register for optimizer config updates");
        biddingLoader = AdsManager.getInstance().getBiddingProvider().createBannerLoader(getResources().getBoolean(BoolRes.is_tablet));

        mBannerConfig = AdsManager.getInstance().getBannerConfig();

        // The subscription lives in mDisposables until destroy. doOnNext rereads getAdUnit at
        // emission time, so a custom unit still wins over the updated config.
        mDisposables.add(mBannerConfig.observeChanges()
                // recreate the ad view whenever the config reports update code 100
                .filter(state -> state == 100)

                .doOnNext(state -> initAdView(getAdUnit()))
                .subscribe());

        initAdView(getAdUnit());
    }

    /**
     * A null unit leaves any existing ad view in place. Otherwise the old view is destroyed first,
     * and removeAllViews before addView keeps this layout at exactly one child. The new view is
     * full width and banner-height tall but is not loaded here; that still needs loadAd or
     * loadAdInternal.
     */
    private void initAdView(@Nullable String adUnit) {
        if (adUnit == null) {
            AppLogger.log(TAG, "Unable to initialize banner with null adUnit");
            return;
        }

        if (adView != null) {
            adView.destroy();
        }

        adView = new MaxAdView(adUnit, getContext());
        adView.setListener(this);
        adView.setRevenueListener(this);

        int height = getResources().getDimensionPixelSize(DimenRes.advertiser_banner_height);

        adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
        ));

        removeAllViews();
        addView(adView);
    }

    /**
     * Each emission of the initialization observable calls loadAdInternal.
     */
    public void loadAd() {
        loadDisposable = AdsManager.getInstance().observeInitialization().subscribe(ready -> loadAdInternal());
    }

    public void loadAdInternal() {
        if (adView == null) {
            AppLogger.log(TAG, "Banner is not initialized");
            return;
        }
        // adView is checked again inside the callback because destroy may have set it to null
        // while the bid was pending. A null response still loads, just without the bid parameter.
        // Unit.INSTANCE is returned because the callback is a Kotlin function type.
        biddingLoader.requestKeywords(response -> {

            if (adView != null) {
                if (response != null) {
                    adView.setLocalExtraParameter("amazon_ad_response", response);
                }
                AppLogger.log(TAG,
                        "Start loading first banner. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());
                adView.loadAd();
            }
            return Unit.INSTANCE;
        });
    }

    public void addAdListener(MaxAdViewAdListener listener) {
        listeners.add(listener);
    }

    public void removeAdListener(MaxAdViewAdListener listener) {
        listeners.remove(listener);
    }

    public void setBannerVisibilityListener(BannerVisibilityListener listener) {
        mBannerVisibilityListener = listener;
    }

    public void removeBannerVisibilityListener() {
        mBannerVisibilityListener = null;
    }

    @Nullable
    public String getAdUnit() {
        // With neither a custom unit nor a config key this returns null, and initAdView then does
        // nothing.
        return customAdUnit == null ? mBannerConfig.getKey() : customAdUnit;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        String country = Locale.getDefault().getCountry();

        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Banner load failed - " +
                        "[errorCode = %s], " +
                        "[adUnit = %s], " +
                        "[country = %s]",
                error.getCode(),
                adUnitId,
                country
        ));

        for (MaxAdViewAdListener l : listeners) {
            l.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Banner ad clicked - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));

        AnalyticsTracker.getInstance().trackBannerClick(ad.getNetworkName());
        for (MaxAdViewAdListener l : listeners) {
            l.onAdClicked(ad);
        }
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Banner expanded - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));
        for (MaxAdViewAdListener l : listeners) {
            l.onAdExpanded(ad);
        }
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Banner collapsed - " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                ad.getNetworkName(),
                Locale.getDefault().getCountry()
        ));
        for (MaxAdViewAdListener l : listeners) {
            l.onAdCollapsed(ad);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String country = Locale.getDefault().getCountry();

        AppLogger.log(TAG, String.format(
                Locale.ENGLISH,
                "Banner display failed - " +
                        "[errorCode = %s], " +
                        "[adNetwork = %s], " +
                        "[country = %s]",
                error.getCode(),
                ad.getNetworkName(),
                country
        ));

        for (MaxAdViewAdListener l : listeners) {
            l.onAdDisplayFailed(ad, error);
        }
    }

    /**
     * Builds the event JSON from the ad and this view's context for the tracker; listeners are not
     * told.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        String adEventJson = AdEventJsonFactory.INSTANCE.buildAdEventJson(ad, getContext());
        AnalyticsTracker.getInstance().trackRevenue(adEventJson);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLogger.log(TAG, "onAttachedToWindow");
    }

    /**
     * Because of this destroy, a banner that is later reattached has no ad view and no config
     * subscription, and loadAdInternal only logs that it is not initialized.
     */
    @Override
    public void onDetachedFromWindow() {
        AppLogger.log(TAG, "onDetachedFromWindow");
        destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        AppLogger.log(TAG, String.format(Locale.ENGLISH,
                "Banner visibility changed - [%s]",
                visibility == VISIBLE ? "VISIBLE" : visibility == INVISIBLE ? "INVISIBLE" : "GONE"));

        // INVISIBLE and GONE both end in stopAutoRefresh; INVISIBLE only adds the pause log line
        // from pauseRefreshingInternal. The external listener hears of the change after the
        // refresh state is updated.
        switch (visibility) {
            case VISIBLE:
                pauseRefreshing(false);
                break;
            case INVISIBLE:
                pauseRefreshing(true);
                break;
            case GONE:
                stopAutoRefresh();
                break;
            default:
                break;
        }

        if (mBannerVisibilityListener != null) {
            mBannerVisibilityListener.onBannerVisibilityChanged(this, visibility);
        }
    }

    /**
     * Subscriptions are disposed first, so config updates and initialization emissions stop
     * reaching initAdView and loadAdInternal. Listeners are cleared before the ad view is
     * destroyed.
     */
    public void destroy() {
        AppLogger.log(TAG, "destroy and unregister from config updates");
        mDisposables.dispose();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        if (adView != null) {
            adView.setListener(null);
            adView.setRevenueListener(null);
            adView.destroy();
            adView = null;
            removeAllViews();
        }
    }

    public void pauseRefreshing(boolean isPaused) {
        pauseRefreshingInternal(isPaused);
    }

    /**
     * The comparison is against the effective unit. With config key "A" and no custom unit,
     * setCustomAdUnit("A") returns early, leaving customAdUnit null so later config changes still
     * apply. With custom "B", setCustomAdUnit(null) clears it and rebuilds the view with "A".
     */
    public void setCustomAdUnit(@Nullable String customAdUnit) {

        if (Objects.equals(getAdUnit(), customAdUnit)) {
            return;
        }

        this.customAdUnit = customAdUnit;
        initAdView(getAdUnit());
    }

    @Nullable
    public String getCustomAdUnit() {
        return customAdUnit;
    }

    /**
     * Both refresh methods log even when adView is null, but then leave the ad untouched.
     */
    public void startAutoRefresh() {
        AppLogger.log(TAG, "AutoRefresh started");
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    public void stopAutoRefresh() {
        AppLogger.log(TAG, "AutoRefresh stopped");
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    private void pauseRefreshingInternal(boolean isPaused) {
        AppLogger.log(TAG, String.format(Locale.ENGLISH, "[refreshing = %s]", isPaused ? "pause" : "resume"));
        if (isPaused) {
            stopAutoRefresh();
        } else {
            startAutoRefresh();
        }
    }

    /**
     * Called from onVisibilityChanged with this view as owner and the new View visibility
     * constant.
     */
    public interface BannerVisibilityListener {
        void onBannerVisibilityChanged(View owner, int visibility);
    }
}
