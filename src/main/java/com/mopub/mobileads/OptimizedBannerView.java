/*
 * Banner view whose ad unit comes from the optimizer's banner config and whose loads wait for the
 * optimizer's init observable. The constructor installs a CustomAdViewController carrying a
 * BannerAmazonA9KeywordsLoader, sets the config key as the ad unit, registers a config lambda, and
 * requests the first load. In setVisibility, INVISIBLE pauses refreshing and GONE disables
 * auto-refresh, and autoRefreshDisabledByGone lets a later VISIBLE undo both. With filtering on,
 * autoRefreshResumed records the last requested state, which also decides whether load failures
 * are reported.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdsLogger;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.base.R;

import java.util.Locale;

public class OptimizedBannerView extends MoPubView {

    public BannerVisibilityListener visibilityListener;
    /**
     * Only updated by pauseRefreshing while filterPauseStates is true; otherwise it keeps its last
     * value.
     */
    public boolean autoRefreshResumed = true;
    public boolean filterPauseStates = false;
    public io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();
    public BannerConfig bannerConfig;
    public A9BiddingDataProvider a9Provider;
    /**
     * True after setVisibility handled GONE, until the next change to VISIBLE clears it.
     */
    private boolean autoRefreshDisabledByGone = false;

    public OptimizedBannerView(Context context) {
        // Passes a null attribute set, so both constructors share the setup below.
        this(context, null);
    }

    public interface BannerVisibilityListener {
        void onBannerVisibilityChanged(View view, int visibility);
    }

    private A9BiddingDataProvider getA9BiddingDataProvider() {
        // Also stored in a9Provider, so the config lambda in the constructor reaches the same
        // loader the controller was given.
        a9Provider = new BannerAmazonA9KeywordsLoader(getContext(),
                getResources().getBoolean(R.bool.is_tablet));
        return a9Provider;
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAdViewController(new CustomAdViewController(AdType.BANNER, context, this)
                .with(getA9BiddingDataProvider()));

        AdsLogger.debug("OptimizedBannerView", "Create new instance and register for optimizer config updates");
        bannerConfig = Optimizer.getInstance().getBannerConfig();
        setBannerAdUnit(bannerConfig.getKey());
        // The lambda given to u accepts only the value 100. The lambda given to s calls
        // getKeyWords only to start a new fetch, ignoring the returned string, and then re-applies
        // the config key as the ad unit, even when it is null.
        disposables.b(bannerConfig.observeChanges()
                .u(integer -> integer == 100)
                .s(integer -> {
                    if (a9Provider != null) {
                        a9Provider.getKeyWords();
                    }
                    setBannerAdUnit(bannerConfig.getKey());
                })
                .O());

        // Every new view requests a load at once, but the actual load waits for the optimizer
        // inside loadAd.
        loadAd();
    }

    private void setBannerAdUnit(String adUnitId) {
        // Goes to super directly because the overridden setAdUnitId drops every value.
        super.setAdUnitId(adUnitId);
    }

    /**
     * Ad unit id is taken from the banner config, so external values are ignored.
     */
    @Deprecated
    @Override
    public void setAdUnitId(String adUnitId) {
        // ignore
    }

    /**
     * When enabled, {@link #pauseRefreshing(boolean)} ignores calls which don't change
     * the refreshing state, and failed loads are only reported while refreshing is resumed.
     *
     * @param enabled flag which tells whether refresh state changes should filter or not.
     */
    public void filterPauseStateChanges(boolean enabled) {
        filterPauseStates = enabled;
    }

    /**
     * Forces a refresh. If the view is shown, its visibility is first set to GONE
     * bypassing the visibility handling of this class.
     */
    @Override
    public void forceRefresh() {
        AdsLogger.debug("OptimizedBannerView", "Force refresh");
        if (isShown()) {
            AdsLogger.debug("OptimizedBannerView", "resumed - let's schedule timers");
            AdViewController controller = getAdViewController();
            // With no controller the method returns without any refresh, even though the view is
            // shown.
            if (controller == null) {
                AdsLogger.warn("OptimizedBannerView",
                        "[forceRefresh] something went wrong - AdViewController is null");
                return;
            }

            AdsLogger.debug("OptimizedBannerView", "force refresh");

            // super.setVisibility skips this class's override, so refreshing is not paused,
            // auto-refresh is not changed, and autoRefreshDisabledByGone stays as it was.
            super.setVisibility(GONE);

            super.forceRefresh();
        } else {
            super.forceRefresh();
        }
    }

    /**
     * Pauses or resumes banner refreshing.
     * If {@link #filterPauseStateChanges(boolean)} is enabled, calls which don't change
     * the current state are ignored.
     *
     * @param pause flag which tells whether refresher should be paused or not.
     */
    public void pauseRefreshing(boolean pause) {
        AdViewController controller = getAdViewController();
        if (controller == null) {
            AdsLogger.warn("OptimizedBannerView",
                    "[pauseRefreshing] something went wrong - AdViewController is null");
            return;
        }

        // Example with filtering on and autoRefreshResumed true: pauseRefreshing(false) gives
        // newState true with no change, so only a log line is written. pauseRefreshing(true) gives
        // newState false, which is a change, so refreshing is paused and the field becomes false.
        if (filterPauseStates) {
            boolean newState = !pause;
            boolean stateChanged = (autoRefreshResumed != newState);
            autoRefreshResumed = newState;
            if (stateChanged) {
                applyRefreshState(pause);
            } else {
                AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "[refreshing state didn't change = %s]", pause
                        ? "paused"
                        : "resumed"));
            }
        } else {
            // Without filtering, every call is applied, repeated ones included, and
            // autoRefreshResumed is left untouched.
            applyRefreshState(pause);
        }
    }

    /**
     * Uses the controller without a null check; pauseRefreshing checks it first, and other callers
     * must make sure it exists.
     */
    public final void applyRefreshState(boolean pause) {
        AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "[refreshing = %s]", pause ? "pause" : "resume"));

        if (pause) {
            getAdViewController().A();
            getAdViewController().v();
        } else {
            // Whenever getBaseAdClassName is null, resuming goes through loadAd and therefore
            // waits for the optimizer.
            if (getAdViewController().getBaseAdClassName() != null) {
                getAdViewController().y();
            } else {
                //force loadAd for initial load
                loadAd();
            }
        }
    }

    /**
     * Forwards visibility changes of this banner to the {@link BannerVisibilityListener}.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for ancestor views, and the instanceof check drops those
        // unless the changed view is itself an OptimizedBannerView.
        if ((changedView instanceof OptimizedBannerView) && (visibilityListener != null)) {
            AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "Banner visibility changed - [%s]",
                    (visibility == VISIBLE) ? "VISIBLE" : ((visibility == INVISIBLE) ? "INVISIBLE" : "GONE")));
            visibilityListener.onBannerVisibilityChanged(this, visibility);
        }
    }

    /**
     * Logs the call and passes it to the super implementation without any modifications.
     */
    @Override
    public void setAutorefreshEnabled(boolean enabled) {
        AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "set Auto-refresh enabled [%s]", enabled));
        super.setAutorefreshEnabled(enabled);
    }

    public void setBannerVisibilityListener(BannerVisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Tracks visibility changes and updates refreshing accordingly:
     * INVISIBLE -> pauses refreshing;
     * GONE -> disables auto-refresh;
     * INVISIBLE -> VISIBLE - resumes refreshing;
     * other -> VISIBLE - enables auto-refresh.
     *
     * @param visibility new visibility for view
     */
    @Override
    public void setVisibility(int visibility) {
        // Values other than VISIBLE and GONE are logged as INVISIBLE.
        AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "view visibility changed to [%s]",
                (visibility == VISIBLE) ? "VISIBLE" : ((visibility == GONE) ? "GONE" : "INVISIBLE")));
        // Read before super.setVisibility, so the switch can tell a real change from a repeated
        // value, which leaves refreshing alone.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (oldVisibility != visibility) {
            // Example: GONE, then INVISIBLE, then VISIBLE. GONE disables auto-refresh and sets the
            // flag, INVISIBLE pauses refreshing, and VISIBLE resumes it and, since the flag is
            // set, re-enables auto-refresh before clearing the flag.
            switch (visibility) {
                case INVISIBLE:
                    pauseRefreshing(true);
                    break;
                case VISIBLE:
                    // INVISIBLE to VISIBLE undoes the pause. Any auto-refresh that an earlier GONE
                    // turned off is re-enabled as well.
                    if (oldVisibility == INVISIBLE) {
                        pauseRefreshing(false);
                        if (autoRefreshDisabledByGone) {
                            setAutorefreshEnabled(true);
                        }
                    } else {
                        setAutorefreshEnabled(true);
                    }
                    autoRefreshDisabledByGone = false;
                    break;
                case GONE:
                    setAutorefreshEnabled(false);
                    autoRefreshDisabledByGone = true;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdsLogger.debug("OptimizedBannerView", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        AdsLogger.debug("OptimizedBannerView", "onDetachedFromWindow");
        // destroy runs on every detach before super.onDetachedFromWindow, so disposables is
        // already disposed at that point.
        destroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void loadAd() {
        AdsLogger.debugFormat("OptimizedBannerView", "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
        // Each call hands a new onConfigReady callback to the init observable and passes the
        // result to disposables.b. super.loadAd is reached only through that callback.
        disposables.b(Optimizer.getInstance().initObservable()
                .P(this::onConfigReady));
    }

    /**
     * The emitted flag is ignored, so the load starts whatever value the observable delivers.
     */
    private void onConfigReady(Boolean aBoolean) throws Exception {
        loadFirstBanner();
    }

    public void loadFirstBanner() {
        super.loadAd();
        AdsLogger.debugFormat("OptimizedBannerView", "Start loading first banner. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
    }

    @Override
    public void destroy() {
        AdsLogger.debug("OptimizedBannerView", "destroy and unregister from config updates");
        disposables.dispose();
        super.destroy();
    }

    @Override
    public boolean loadFailUrl(MoPubErrorCode errorCode) {
        // Parsed as (!filterPauseStates || autoRefreshResumed) ? logLoadFailure : false. Example:
        // with filtering on and refreshing paused, it returns false without reaching
        // super.loadFailUrl; with filtering off, every failure is logged and passed on.
        return !filterPauseStates || autoRefreshResumed ? logLoadFailure(errorCode) : false;
    }

    public final boolean logLoadFailure(MoPubErrorCode errorCode) {
        // The country comes from the default locale, not from the ad response.
        String country = Locale.getDefault().getCountry();
        AdsLogger.debug("OptimizedBannerView",
                String.format(Locale.ENGLISH,
                        "Banner attempt failed - [errorCode = %s], [adNetwork = %s], [country = %s]",
                        errorCode, getAdViewController().getBaseAdClassName(), country));

        return super.loadFailUrl(errorCode);
    }

    @Override
    public void onAdLoaded() {

        String country = Locale.getDefault().getCountry();
        AdsLogger.debug("OptimizedBannerView", String.format(Locale.ENGLISH, "Banner ad loaded - [adNetwork = %s], [country = %s]",
                getAdViewController().getBaseAdClassName(), country));
        super.onAdLoaded();
    }

    @Override
    public void onAdFailed(MoPubErrorCode errorCode) {
        // Logs after super.onAdFailed, so the class name in the log is read after super has
        // handled the failure.
        super.onAdFailed(errorCode);

        String country = Locale.getDefault().getCountry();
        AdsLogger.debug("OptimizedBannerView",
                String.format(Locale.ENGLISH,
                        "Banner totally failed - [errorCode = %s], [adNetwork = %s], [country = %s]", errorCode,
                        getAdViewController().getBaseAdClassName(), country));
    }
}
