/*
 * Frame layout that hosts one AppLovin MAX native ad, loading it with a MaxNativeAdLoader and
 * swapping in the rendered view after each successful load. loadAdInternal picks the ad unit from
 * the shared native config according to nativeType, creates the loader with an inner listener, and
 * sends the first request. Later requests come from forceRefresh, the refresh timer or visibility
 * changes, and each of those waits on the AdsManager initialization stream before calling
 * makeAdRequest. The inner listener updates the loaded and loading flags, notifies the optional
 * NativeAdListener, reports clicks, impressions and revenue to AnalyticsTracker, and schedules the
 * next refresh when auto-refresh is on. The hosting Context must be an Activity, and destroy
 * releases the timer, the subscriptions, the loader and the ad.
 */
package com.applovin.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.nativ.AnalyticsEvents;
import com.brivirel.ads.AdsManager;
import com.brivirel.ads.AppLogger;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.base.AdViewIds;
import com.brivirel.ads.advertiser.base.SessionManager;
import com.brivirel.ads.analytics.AdEventJsonFactory;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import io.reactivex.disposables.CompositeDisposable;

public class OptimizedNativeAd extends FrameLayout {
    private static final String TAG = "OptimizedNativeAd";
    /**
     * Interval in milliseconds (15 seconds), also used whenever a non-positive interval is set.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 15000L;
    private long mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    private boolean mIsLoaded;
    private boolean mIsLoading;
    private NativeAdListener mNativeAdListener;
    private Handler mHandler;
    private Runnable mRefreshRunnable;
    private View mAdView;

    /**
     * False by default, and scheduleNextRefresh only posts the timer while this is true, so
     * periodic refresh has to be switched on explicitly.
     */
    private boolean mIsAutorefreshEnabled;
    /**
     * Set when the view stops being visible; the next change back to VISIBLE then makes exactly
     * one request.
     */
    private boolean mNeedRefreshOnVisibility;
    private boolean mAutoRefreshOnVisibilityChanges = true;
    /**
     * The value 1 selects the config's primary key; any other value selects the secondary key.
     */
    private int nativeType = 1;

    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd mMaxNative;
    private AnalyticsEvents mNativeConfig;

    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * 0, the default, means no custom layout, in which case createNativeAd passes null to the
     * loader.
     */
    private int customLayoutId;
    private OptimizedMaxNativeAdListener optimizedListener;

    public OptimizedNativeAd(Context context) {
        super(context);
        init();
    }

    public OptimizedNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
        init();
    }

    public OptimizedNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        init();
    }

    public static void ignoreResult(OptimizedNativeAd ad, Boolean o) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    private void init() {
        mNativeConfig = AdsManager.getInstance().getNativeConfig();

        // Handler() binds to the Looper of the constructing thread, so the view has to be created
        // on a thread that has one, normally the main thread.
        mHandler = new Handler();
        // The timer does nothing before loadAdInternal has created a loader; otherwise each run
        // adds a new subscription that requests an ad once the initialization stream emits.
        mRefreshRunnable = () -> {
            AppLogger.log(TAG, "Refresh [init]. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());

            if (nativeAdLoader != null) {
                mDisposables.add(AdsManager.getInstance().observeInitialization().subscribe(ready -> makeAdRequest()));
            }
        };
    }

    private void cancelRefresh() {
        AppLogger.log(TAG, "cancelRefresh");

        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
    }

    private void ignoreOptimizerResult(Boolean initialized) throws Exception {
    }

    private void scheduleNextRefresh() {
        AppLogger.log(TAG, "scheduleNextRefresh");

        // Removing the pending callback first keeps at most one refresh queued, so repeated load
        // events do not stack timers.
        mHandler.removeCallbacks(mRefreshRunnable);

        if (mIsAutorefreshEnabled) {
            mHandler.postDelayed(mRefreshRunnable, mRefreshInterval);
        }
    }

    public void destroy() {
        // The timer and subscriptions are stopped first so that no queued refresh can call
        // makeAdRequest on the loader being destroyed below.
        cancelRefresh();
        mDisposables.dispose();

        // The loader and any loaded ad are released. Its listeners are detached so later
        // callbacks no longer reach this view.
        if (nativeAdLoader != null) {
            if (mMaxNative != null) {
                nativeAdLoader.destroy(mMaxNative);
            }
            nativeAdLoader.setNativeAdListener(null);
            nativeAdLoader.setRevenueListener(null);
            nativeAdLoader.destroy();
        }

        if (mAdView != null) {
            mAdView = null;
        }

        mIsLoaded = false;
        mIsLoading = false;
        mNativeAdListener = null;
    }

    public String getAdNetwork() {
        // Before any ad has loaded, "applovin" is reported as the network.
        return (mMaxNative != null) ? mMaxNative.getNetworkName() : "applovin";
    }

    public MaxAd getNativeAd() {
        return mMaxNative;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void forceRefresh() {
        // The pending timed refresh is dropped so it does not fire right after this forced
        // request.
        mHandler.removeCallbacks(mRefreshRunnable);

        if (nativeAdLoader != null) {
            AppLogger.log(TAG, "Request ads on forceRefresh. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());
            // Unlike loadAdInternal, this checks neither mIsLoaded nor mIsLoading, so it requests
            // even while an ad is shown or a load is in flight.
            mDisposables.add(AdsManager.getInstance().observeInitialization().subscribe(ready -> makeAdRequest()));
        }
    }


    public void loadAd() {
        // ignore
    }

    public void loadAdInternal() {
        // Only the first successful call creates the loader: after that mIsLoaded or mIsLoading is
        // true, and replacement ads come only from the refresh paths.
        if(mIsLoaded || mIsLoading){
            AppLogger.log(TAG, "loadAd called: Do not load because of conditions");
            return;
        }

        AppLogger.log(TAG, "loadAd called: Start load. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());

        String adId;

        if (nativeType == 1) {
            adId = mNativeConfig.getKey();
        } else {
            adId = mNativeConfig.getSecondaryKey();
        }

        // With no ad unit the method returns before creating a loader, so every refresh path,
        // which checks for a loader, stays inert.
        if(adId == null){
            AppLogger.log(TAG,"No adunit found for native ad");
            return;
        }

        mIsLoaded = false;
        mIsLoading = true;

        // The cast throws ClassCastException when the view's Context is not an Activity.
        nativeAdLoader = new MaxNativeAdLoader(adId, (Activity) getContext());

        optimizedListener = new OptimizedMaxNativeAdListener();

        nativeAdLoader.setNativeAdListener(optimizedListener);
        nativeAdLoader.setRevenueListener(optimizedListener);

        // This first request goes straight out, without waiting on the initialization stream that
        // the other request paths observe.
        makeAdRequest();

    }

    /**
     * Requires nativeAdLoader to be non-null, which only loadAdInternal provides; calling this
     * earlier throws NullPointerException.
     */
    public void makeAdRequest() {
        AppLogger.log(TAG, "Make ads request. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());

        // Cleared when a load succeeds or fails, or by destroy.
        mIsLoading = true;
        // Each request gets a newly inflated MaxNativeAdView, or null when no custom layout is
        // set.
        nativeAdLoader.loadAd(createNativeAd());
    }

    @Nullable
    private com.applovin.mediation.nativeAds.MaxNativeAdView createNativeAd() {
        if(customLayoutId <=0){
            return null;
        }

        // Views inside the custom layout are bound through these AdViewIds identifiers.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(customLayoutId)
                .setTitleTextViewId(AdViewIds.title_text_view)
                .setBodyTextViewId(AdViewIds.body_text_view)
                .setAdvertiserTextViewId(AdViewIds.advertiser_textView)
                .setIconImageViewId(AdViewIds.icon_image_view)
                .setCallToActionButtonId(AdViewIds.cta_button)
                .setOptionsContentViewGroupId(AdViewIds.ad_options_view_container)
                .setMediaContentViewGroupId(AdViewIds.media_view_container)
                .build();
        return new MaxNativeAdView(binder, getContext());
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, SessionManager.OptimizedNativeAd);
        // Defaults are type 1 and layout id 0 when the XML omits the attributes.
        nativeType = ta.getInt(SessionManager.OptimizedNativeAd_native_ad_type, 1);
        customLayoutId = ta.getResourceId(SessionManager.OptimizedNativeAd_custom_layout_id, 0);
        ta.recycle();
    }

    public void setAutoRefreshEnabled(boolean autoRefreshEnabled) {
        mIsAutorefreshEnabled = autoRefreshEnabled;

        if (autoRefreshEnabled) {
            // isShown() is true only when this view and all its ancestors are visible and
            // attached; otherwise the timer starts after the next load result.
            if (isShown()) {
                scheduleNextRefresh();
            }
        } else {
            cancelRefresh();
        }
    }

    public void setAutoRefreshOnVisibilityChanges(boolean enabled) {
        mAutoRefreshOnVisibilityChanges = enabled;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // With this option off, visibility changes neither cancel the timer nor trigger a request.
        if (!mAutoRefreshOnVisibilityChanges) {
            return;
        }

        // Example: going GONE sets the flag and cancels the timer, and the later change to VISIBLE
        // clears the flag and makes one request; VISIBLE before any loader exists falls into the
        // else branch.
        if ((nativeAdLoader != null) && (visibility == View.VISIBLE)) {
            if (mNeedRefreshOnVisibility) {
                mNeedRefreshOnVisibility = false;

                AppLogger.log(TAG, "onVisibilityChanged. Load. Optimizer initialized: %b", AdsManager.getInstance().isOptimizerInitialized());

                mDisposables.add(AdsManager.getInstance().observeInitialization().subscribe(ready -> makeAdRequest()));
            }
        } else {
            mNeedRefreshOnVisibility = true;

            cancelRefresh();

            AppLogger.log(TAG, "onVisibilityChanged. Cancel refresh.");
        }
    }

    public int getNativeType() {
        return nativeType;
    }

    public void setNativeType(int type) {
        nativeType = type;
    }

    public void setCustomLayoutId(int id) {
        this.customLayoutId = id;
    }

    public void setRefreshInterval(long interval) {
        // For example, 0 or -5 becomes 15000, while 30000 is kept as given.
        mRefreshInterval = (interval <= 0) ? DEFAULT_REFRESH_INTERVAL : interval;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        mNativeAdListener = listener;
    }

    public MaxNativeAdLoader getApplovinNativeLoader() {
        return nativeAdLoader;
    }

    /**
     * The inner class reaches the outer view's fields, so it updates the view's flags and child
     * views directly.
     */
    public class OptimizedMaxNativeAdListener extends MaxNativeAdListener implements MaxAdRevenueListener {

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            String json = AdEventJsonFactory.INSTANCE.buildAdEventJson(ad, getContext());
            AnalyticsTracker.getInstance().trackRevenue(json);
        }

        @Override
        public void onNativeAdClicked(MaxAd ad) {
            AppLogger.e(TAG, "onClick");

            if (mNativeAdListener != null) {
                mNativeAdListener.onClick(mAdView, ad.getNetworkName());
            }

            AnalyticsTracker.getInstance().trackNativeClick(ad.getNetworkName());
        }

        @Override
        public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
            AppLogger.log(TAG, "onNativeFail %s, %s", error.getMessage(), error.getCode());

            // The loading flag is cleared before onNativeFail, so the listener can trigger a new
            // load.
            mIsLoading = false;

            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeFail(error.getCode());
            }
            // A failed load also reschedules, so with auto-refresh on it is retried after the
            // interval.
            scheduleNextRefresh();
        }
        @Override
        public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
            AppLogger.log(TAG, "onNativeLoad");

            // The previous ad is released through the loader before its reference is replaced.
            if (mMaxNative != null) {
                nativeAdLoader.destroy(mMaxNative);
            }

            if (mAdView != null) {
                // removeAllViews clears every child of this layout, not only the previous ad view.
                removeAllViews();
            }

            mMaxNative = ad;
            mAdView = nativeAdView;
            addView(mAdView);

            mIsLoaded = true;
            mIsLoading = false;

            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeLoad(OptimizedNativeAd.this, ad.getNetworkName());
            }

            // The impression is recorded right after onNativeLoad, at load time, and that step
            // also schedules the next refresh.
            onImpression(ad);
        }

        private void onImpression(MaxAd ad) {
            AppLogger.e(TAG, "onImpression");

            if (mNativeAdListener != null) {
                mNativeAdListener.onImpression(mAdView, ad.getNetworkName());
            }

            AnalyticsTracker.getInstance().trackNativeImp(ad.getNetworkName());

            scheduleNextRefresh();
        }
    }


    /**
     * Every callback has an empty default, so subclasses override only the events they need.
     */
    public abstract static class NativeAdListener {
        public void onNativeLoad(OptimizedNativeAd ad, String adNetwork) {
        }

        public void onNativeFail(int errorCode) {
        }

        public void onClick(View adView, String adNetwork) {
        }

        public void onImpression(View adView, String adNetwork) {
        }
    }
}
