/*
 * Owns one auto-refreshing banner for each activity it is built for, plus one interstitial for
 * MainActivity only, and loads both through the MoPub SDK. Activity lifecycle calls drive it:
 * onActivityStart moves the banner into the activity's ads container and loads it when AdPolicy
 * allows, onActivityStop detaches it, and onDestroy releases both ads and any pending retries.
 * loadAds and disableAds show or hide the ads section on demand. showInter shows the interstitial
 * at most once per session, gated by isNewSession and AdPolicy. The click callbacks work out which
 * ad network served the clicked ad and report its key to AdClickTracker.
 */
package com.brivirel.myclockfree.xternal.advert;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.BaseActivity;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.ads.FacebookBanner;
import com.brivirel.myclockfree.ads.GoogleA9;
import com.brivirel.myclockfree.ads.GoogleA9Interstitial;
import com.brivirel.myclockfree.ads.InMobiBanner;
import com.brivirel.myclockfree.ads.MillennialBanner;
import com.brivirel.myclockfree.analytics.Analytics;
import com.brivirel.myclockfree.policy.AdPolicy;
import com.brivirel.myclockfree.region.AdRegionChecker;
import com.brivirel.myclockfree.tracking.AdClickTracker;
import com.brivirel.myclockfree.tracking.AdNetwork;
import com.brivirel.myclockfree.tracking.AppLogger;
import com.mopub.mobileads.CachedBannerView;
import com.mopub.mobileads.CustomEventBannerAdapter;
import com.mopub.mobileads.CustomEventInterstitialAdapter;
import com.mopub.mobileads.FacebookInterstitial;
import com.mopub.mobileads.GooglePlayServicesBanner;
import com.mopub.mobileads.GooglePlayServicesInterstitial;
import com.mopub.mobileads.InMobiInterstitial;
import com.mopub.mobileads.MillennialInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Acts as its own listener for both ad types, so every SDK callback below arrives on this one
 * object.
 */
public class AdvertisingManagerMopubMain implements MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener {

    private static final String TAG = "MOPUB_LOG_MAIN";

    /**
     * Starts true so the first ready interstitial can be shown; showInter clears it and
     * setIsNewSession sets it again.
     */
    private boolean isNewSession = true;
    /**
     * Stays null for every activity other than MainActivity, which is why each interstitial use
     * below checks for null first.
     */
    MoPubInterstitial mInterstitial;

    /**
     * Set by onActivityStart when ads are allowed, and cleared by onActivityStop and disableAds.
     */
    private boolean enabled = false;
    /**
     * Created once per manager and reused across start/stop cycles; it is moved in and out of
     * ads_container instead of being recreated.
     */
    private final CachedBannerView moPubView;
    /**
     * Null until onActivityStart or onActivityStop looks it up in the activity, hence the null
     * checks in loadAds and disableAds.
     */
    private RelativeLayout adsContainer;
    private final String className;
    /**
     * Bound to the main looper so retry loads run on the UI thread, and onDestroy can drop every
     * pending retry with one call.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    /**
     * Interstitial loading starts at once for MainActivity, while the banner is only configured
     * here and first loads in onActivityStart or loadAds.
     */
    public AdvertisingManagerMopubMain(BaseActivity activity) {
        className = activity.getLocalClassName();
        // A weak reference, so the manager does not keep the activity alive; onActivityStart and
        // onActivityStop check get() for null before touching views.
        mActivityRef = new WeakReference<>(activity);

        if (activity instanceof MainActivity) {
            mInterstitial = new MoPubInterstitial(activity, getMoPubInterstitialUnitId());
            mInterstitial.setInterstitialAdListener(this);
            mInterstitial.load();
        }

        moPubView = new CachedBannerView(activity);
        moPubView.setAdUnitId(getMoPubUnitId());
        moPubView.setBannerAdListener(this);
        moPubView.setAutorefreshEnabled(true);
        moPubView.setForegroundGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions makes the banner fill whichever ads_container it is
        // added to.
        moPubView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Picks the regional or the default unit id from AdHelper, depending on AdRegionChecker; this
     * runs once, when the interstitial is created.
     */
    private String getMoPubInterstitialUnitId() {
        if (AdRegionChecker.check(ClockApplication.getAppContext())) {
            return AdHelper.interstitialUnitIdRegional;
        } else {
            return AdHelper.interstitialUnitId;
        }
    }

    /**
     * Same regional switch as the interstitial, applied to the banner unit id when the banner is
     * configured.
     */
    private String getMoPubUnitId() {
        if (AdRegionChecker.check(ClockApplication.getAppContext())) {
            return AdHelper.bannerUnitIdRegional;
        } else {
            return AdHelper.bannerUnitId;
        }
    }

    // Reads MoPub's private adapter fields to find out which network served the clicked banner.
    private void trackBannerClicked(MoPubView moPubView) {

        try {
            // A CachedBannerView keeps its adapters in an array field, while a plain MoPubView
            // keeps a single adapter field, so the two cases read different fields.
            if (moPubView instanceof CachedBannerView) {
                Field fieldMopubAdapter = CachedBannerView.class.getDeclaredField("mCustomEventBannerAdapters");
                if (fieldMopubAdapter != null) {
                    fieldMopubAdapter.setAccessible(true);

                    Object obj= fieldMopubAdapter.get(moPubView);
                    // Only the first adapter in the array is used to attribute the click.
                    Object firstAdapter = ((Object[]) obj)[0];
                    if (firstAdapter instanceof CustomEventBannerAdapter) {
                        final CustomEventBannerAdapter adapter = (CustomEventBannerAdapter) firstAdapter;
                        Field fieldEvent = adapter.getClass().getDeclaredField("mCustomEventBanner");
                        fieldEvent.setAccessible(true);

                        Object customEventBanner = fieldEvent.get(adapter);
                        // Defaults to MOPUB when the custom event matches none of the listed
                        // banner classes, including when the event is null, since instanceof is
                        // false for null.
                        AdNetwork network = AdNetwork.MOPUB;
                        if (customEventBanner instanceof GoogleA9) network = AdNetwork.A9;
                        else if (customEventBanner instanceof FacebookBanner) network = AdNetwork.FACEBOOK;
                        else if (customEventBanner instanceof GooglePlayServicesBanner) network = AdNetwork.ADMOB;
                        else if (customEventBanner instanceof InMobiBanner) network = AdNetwork.INMOBI;
                        else if (customEventBanner instanceof MillennialBanner) network = AdNetwork.MILLENIAL;

                        // The tracker receives the network's key string, not the enum value.
                        AdClickTracker.trackBannerClick(network.getKey());
                    }
                }
            }
            else {
                Field fieldMopubAdapter = MoPubView.class.getDeclaredField("mCustomEventBannerAdapter");
                if (fieldMopubAdapter != null) {
                    fieldMopubAdapter.setAccessible(true);

                    Object obj = fieldMopubAdapter.get(moPubView);
                    if (obj instanceof CustomEventBannerAdapter) {
                        CustomEventBannerAdapter adapter = (CustomEventBannerAdapter) obj;
                        Field fieldEvent = adapter.getClass().getDeclaredField("mCustomEventBanner");
                        fieldEvent.setAccessible(true);

                        Object customEventBanner = fieldEvent.get(adapter);
                        AdNetwork network = AdNetwork.MOPUB;
                        if (customEventBanner instanceof GoogleA9) network = AdNetwork.A9;
                        else if (customEventBanner instanceof FacebookBanner) network = AdNetwork.FACEBOOK;
                        else if (customEventBanner instanceof GooglePlayServicesBanner) network = AdNetwork.ADMOB;
                        else if (customEventBanner instanceof InMobiBanner) network = AdNetwork.INMOBI;
                        else if (customEventBanner instanceof MillennialBanner) network = AdNetwork.MILLENIAL;

                        AdClickTracker.trackBannerClick(network.getKey());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are logged and swallowed, so the click is simply not tracked if
            // the SDK fields cannot be found or read.
            Log.w("MOPUB_BANNER", e);
        } catch (NoSuchFieldException e) {
            Log.e("MOPUB_BANNER", e.getMessage());
        }
    }

    // Reads MoPub's private adapter fields to find out which network served the clicked interstitial.
    private void trackInterClicked(MoPubInterstitial moPubInterstitial) {
        try {
            Field fieldMopubAdapter = MoPubInterstitial.class.getDeclaredField("mCustomEventInterstitialAdapter");
            if (fieldMopubAdapter != null) {
                fieldMopubAdapter.setAccessible(true);
                Object obj = fieldMopubAdapter.get(moPubInterstitial);
                if (obj instanceof CustomEventInterstitialAdapter) {
                    CustomEventInterstitialAdapter adapter = (CustomEventInterstitialAdapter) obj;
                    Field fieldEvent = adapter.getClass().getDeclaredField("mCustomEventInterstitial");
                    fieldEvent.setAccessible(true);

                    Object event = fieldEvent.get(adapter);
                    // Same fallback as for banners: anything unmatched, a null event included, is
                    // counted as MOPUB.
                    AdNetwork network = AdNetwork.MOPUB;

                    if (event instanceof FacebookInterstitial) network = AdNetwork.FACEBOOK;
                    else if (event instanceof GoogleA9Interstitial) network = AdNetwork.A9;
                    else if (event instanceof InMobiInterstitial) network = AdNetwork.INMOBI;
                    else if (event instanceof GooglePlayServicesInterstitial)  network = AdNetwork.ADMOB;
                    else if (event instanceof MillennialInterstitial)  network = AdNetwork.MILLENIAL;

                    AdClickTracker.trackInterstitialClick(network.getKey());
                }
            }
        }
        catch (IllegalAccessException e) {
            // As with banners, these two reflection errors are only logged.
            AppLogger.log("CLICK_INTER_ERROR", e.getMessage());
        } catch (NoSuchFieldException e) {
            AppLogger.logError("CLICK_INTER_ERROR", e.getMessage());
        }
    }

    /**
     * Stops auto-refresh and sets the banner to GONE, but the ads section is only made INVISIBLE,
     * so it keeps its space in the layout.
     */
    public void disableAds() {
        AppLogger.log(TAG, "disableAds " + className);
        enabled = false;
        moPubView.setEnabled(false);
        moPubView.setAutorefreshEnabled(false);
        moPubView.setVisibility(View.GONE);
        if (adsContainer != null) adsContainer.setVisibility(ViewGroup.INVISIBLE);
    }

    /**
     * Re-checks AdPolicy on every call and falls back to disableAds when ads are not allowed, so a
     * refresh or show request can end up hiding the ads.
     */
    public void loadAds() {
        if (mActivityRef != null) {
            if (AdPolicy.isAdsEnabled(mActivityRef.get())) {
                AppLogger.log(TAG, "loadAds " + className);
                if (adsContainer != null) {
                    adsContainer.setVisibility(ViewGroup.VISIBLE);
                    // Restores the section height to ads_banner_height from resources, in case it
                    // was changed elsewhere.
                    adsContainer.getLayoutParams().height = ClockApplication.getAppResources().getDimensionPixelSize(R.dimen.ads_banner_height);
                }
                moPubView.setEnabled(true);
                moPubView.setAutorefreshEnabled(true);
                moPubView.setVisibility(View.VISIBLE);
                moPubView.loadAd();
            } else {
                disableAds();
            }
        }
    }

    /**
     * Needs the activity's layout to be in place: if ads_section or ads_container is missing,
     * nothing happens and the banner stays detached.
     */
    public void onActivityStart() {
        AppLogger.log(TAG, "onActivityStart " + className);

        if (mActivityRef != null) {
            BaseActivity sender = mActivityRef.get();
            if (sender != null) {
                adsContainer = ((RelativeLayout) sender.findViewById(R.id.ads_section));
                if (adsContainer != null) {
                    RelativeLayout layout = (RelativeLayout) sender.findViewById(R.id.ads_container);
                    if (layout != null) {
                        // Clears the container so the shared banner view can be added again on
                        // each start; onActivityStop empties it the same way.
                        layout.removeAllViews();
                        if (AdPolicy.isAdsEnabled(sender)) {
                            enabled = true;
                            moPubView.setEnabled(true);
                            moPubView.loadAd();
                        }
                        // The banner is attached even when ads are not allowed; it is just not
                        // enabled or loaded then.
                        layout.addView(moPubView);
                    }
                }
            }
        }
    }

    /**
     * Detaching the banner here is what lets a later onActivityStart add it again to the
     * container.
     */
    public void onActivityStop() {
        AppLogger.log(TAG, "onActivityStop " + className);
        if (mActivityRef != null) {
            BaseActivity sender = mActivityRef.get();
            if (sender != null) {
                adsContainer = ((RelativeLayout) sender.findViewById(R.id.ads_section));
                if (adsContainer != null) {
                    RelativeLayout layout = (RelativeLayout) sender.findViewById(R.id.ads_container);
                    if (layout != null) {
                        layout.removeAllViews();
                        enabled = false;
                        moPubView.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Pause and resume only log; no ad state changes here.
     */
    public void onPause() {
        AppLogger.log(TAG, "onPause " + className);
    }

    public void onResume() {
        AppLogger.log(TAG, "onResume " + className);
    }



    public void onConfigurationChanged(Configuration newConfig) {

    }



    /* Interfaces */

    //MoPub
    @Override
    public void onBannerLoaded(MoPubView banner) {
        AppLogger.log(TAG, "onBannerLoaded " + className);
        // Runs once for each banner that loads successfully.
        Analytics.trackBannerLoaded();

    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Banner failures are only logged and trigger no retry here, unlike interstitial failures.
        AppLogger.log(TAG, "onBannerFailed " + errorCode.toString() + " " + className);
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        // Attribution is done by reading SDK internals through reflection; see trackBannerClicked.
        trackBannerClicked(banner);
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        AppLogger.log(TAG, "onBannerExpanded " + className);
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        AppLogger.log(TAG, "onBannerCollapsed " + className);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        AppLogger.log(TAG, "onInterstitialLoaded " + className);
    }

    @Override
    public void onInterstitialFailed(final MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AppLogger.log(TAG, "onInterstitialFailed " + errorCode.toString() + " " + className);

        // Retries after 10 s (1000 * 10 ms). load() is posted to the main looper. Every failure
        // schedules another retry, with no limit.
        mRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInterstitial != null) {
                    mInterstitial.load();
                }
            }
        }, 1000 * 10);

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AppLogger.log(TAG, "onInterstitialShown " + className);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        trackInterClicked(interstitial);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        AppLogger.log(TAG, "onInterstitialDismissed " + className);
        // Reloads right after dismissal, so a fresh interstitial can be ready for the next
        // showInter call.
        interstitial.load();
    }

    public void onDestroy() {
        // Removes pending retries first, so none of them can call load() on the interstitial
        // destroyed below.
        mRetryHandler.removeCallbacksAndMessages(null);
        moPubView.destroy();
        if (mInterstitial != null) mInterstitial.destroy();
    }

    /**
     * Reached through the NEW_SESSION action, and re-arms showInter for one more interstitial.
     */
    public void setIsNewSession(boolean isNewSession) {
        this.isNewSession = isNewSession;
        AppLogger.log(TAG, "setIsNewSession " + isNewSession);
    }

    /**
     * Shows only when an interstitial exists (MainActivity), it has loaded, none was shown this
     * session and AdPolicy agrees; isNewSession is cleared only when show() is actually called.
     */
    public void showInter() {
        if (mInterstitial != null && mInterstitial.isReady() && isNewSession) {
            if(AdPolicy.canShowInterstitial()) {
                mInterstitial.show();
                isNewSession=false;
            }
        }
    }

    /**
     * Declared last, but its null initializer still runs before the constructor body, so the value
     * assigned in the constructor is kept.
     */
    private WeakReference<BaseActivity> mActivityRef = null;
}
