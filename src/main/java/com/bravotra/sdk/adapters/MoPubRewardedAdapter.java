/*
 * Adapts a BravotraSDK interstitial to MoPub's rewarded-video custom event. MoPub first calls
 * checkAndInitializeSdk and then loadWithSdkInitialized. The load step checks the activity and the
 * "invh" server extra, passes demographic, location and floor-price hints from the local extras to
 * BravotraSDK, and creates the interstitial with a listener. That listener turns each interstitial
 * callback into the matching MoPubRewardedVideoManager event, but only while rewardedAd is set.
 * onInvalidate releases the ad and clears that field, so later callbacks are dropped.
 */
package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.PinkiePie;
import com.bravotra.android.BravotraSDK;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

/**
 * Bridges a BravoTra interstitial into MoPub's rewarded-video flow. Every event is reported under
 * this class and the "Bravotra" network id.
 */
public class MoPubRewardedAdapter extends CustomEventRewardedVideo {
    public static final String TAG = "BravotraSDK";
    public static final String BRAVOTRA_NETWORK_ID = "Bravotra";
    public static final String REWARDED_FACILITY = "MoPubRewardedAdapter";

    /**
     * Non-null from creation in loadWithSdkInitialized until onInvalidate; the listener and
     * hasVideoAvailable both treat it as the sign that the ad is still alive.
     */
    public BravotraSDK.MFXInterstitial rewardedAd = null;
    /**
     * Placement value taken from the "invh" server extra; a load cannot start without a non-empty
     * one.
     */
    public String invh;
    public Context context;
    /**
     * String form of the "mopub-intent-ad-report" local extra, left as "" when that key is absent
     * or null.
     */
    public String extra = "";

    /**
     * Every error goes to MoPub as a load failure, whatever the phase; for example, a failed
     * BravoTra load arrives here as INTERNAL_ERROR.
     */
    private void tryReportError(MoPubErrorCode errorCode) {
        String msg = "BravoTra MoPub Adapter >> error " + errorCode.toString();
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, errorCode);
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    public boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Stores the application context rather than the launcher activity, then reports
        // initialization as done by returning true.
        this.context = launcherActivity.getApplicationContext();
        BravotraSDK.init(this.context);
        return true;
    }

    @Override
    public void loadWithSdkInitialized(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        try {

            // Devices below KitKat get a no-fill result, reported directly rather than as a
            // configuration error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
            if (launcherActivity == null) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            // Initializes again with the activity itself and replaces the application context
            // stored earlier, so the interstitial is created with the activity.
            BravotraSDK.init(launcherActivity);
            this.context = launcherActivity;

            // A missing map, a missing key or an empty value each end the load with a
            // configuration error before any ad exists.
            if (serverExtras == null || !serverExtras.containsKey("invh") || serverExtras.get("invh").isEmpty()) {
                tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            invh = serverExtras.get("invh");

            if (localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report") != null) {
                extra = localExtras.get("mopub-intent-ad-report").toString();
            }

            MoPubUtils.handleGDPR(this.context);

            // Each key is optional. Values are cast to String or Location, so a value of another
            // type throws and the outer catch reports a configuration error.
            if (localExtras != null) {
                if (localExtras.containsKey("demo_age")) {
                    BravotraSDK.setDemoAge((String) localExtras.get("demo_age"));
                }
                if (localExtras.containsKey("demo_gender")) {
                    BravotraSDK.setDemoGender((String) localExtras.get("demo_gender"));
                }
                if (localExtras.containsKey("keywords")) {
                    BravotraSDK.setDemoKeywords((String) localExtras.get("keywords"));
                }
                if (localExtras.containsKey("location")) {
                    Location location = (Location) localExtras.get("location");
                    BravotraSDK.setLatitude(location.getLatitude());
                    BravotraSDK.setLongitude(location.getLongitude());
                }
            }

            // Each callback below checks rewardedAd first, so events arriving after onInvalidate
            // are not forwarded to MoPub.
            rewardedAd = BravotraSDK.createInterstitial(this.context, invh, new BravotraSDK.MFXInterstitialListener() {
                @Override
                public void onInterstitialLoaded(BravotraSDK.MFXInterstitial sender) {
                    //AFTER LOAD
                    if(rewardedAd != null) {
                        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialLoadFailed(BravotraSDK.MFXInterstitial sender, String error) {
                    tryReportError(MoPubErrorCode.INTERNAL_ERROR);
                }

                @Override
                public void onInterstitialShown(BravotraSDK.MFXInterstitial sender) {
                    //AFTER SHOW
                    if(rewardedAd != null) {
                        MoPubRewardedVideoManager.onRewardedVideoStarted(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialFinished(BravotraSDK.MFXInterstitial sender) {
                    if(rewardedAd != null) {
                        // Grants a reward with an empty label and an amount of 1 each time the
                        // interstitial finishes.
                        MoPubRewardedVideoManager.onRewardedVideoCompleted(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID, MoPubReward.success("", 1));
                    }
                }

                @Override
                public void onInterstitialClosed(BravotraSDK.MFXInterstitial sender) {
                    if(rewardedAd != null) {
                        MoPubRewardedVideoManager.onRewardedVideoClosed(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID);
                    }
                }

                @Override
                public void onInterstitialClicked(BravotraSDK.MFXInterstitial sender, String clickUrl) {
                    if(rewardedAd != null) {
                        MoPubRewardedVideoManager.onRewardedVideoClicked(MoPubRewardedAdapter.class, BRAVOTRA_NETWORK_ID);
                    }
                }
            });

            //floor
            if (localExtras != null && localExtras.containsKey("r_floor")) {
                // For example, "0.5" becomes a floor of 0.5f on this ad; text that cannot be
                // parsed is ignored and the load goes on with no floor.
                String s = (String) localExtras.get("r_floor");
                if (s != null && s.length() > 0) {
                    try {
                        float f_floor = Float.valueOf(s);
                        BravotraSDK.setInterstitialFloorPrice(rewardedAd, f_floor);
                    } catch (NumberFormatException e) {

                    }
                }
            }
            BravotraSDK.setInterstitialAdapterName(rewardedAd, "mopub");
            PinkiePie.DianePie();

            MoPubUtils.setAdReport(TAG, localExtras);
        } catch (Exception e) {
            String msg = "BravoTra MoPub Adapter >> error " + e.getLocalizedMessage();
            tryReportError(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    public boolean hasVideoAvailable() {
        // Becomes true as soon as the interstitial object exists, not only after
        // onInterstitialLoaded.
        return rewardedAd != null;
    }

    @Override
    public void showVideo() {
        if (rewardedAd != null) {
            PinkiePie.DianePie();
        }
    }

    @Override
    public String getAdNetworkId() {
        return BRAVOTRA_NETWORK_ID;
    }

    @Override
    public void onInvalidate() {
        if (rewardedAd != null) {
            // The ad is released and then the field is cleared, so a repeated call does nothing
            // and the listener stops reporting.
            BravotraSDK.releaseInterstitial(rewardedAd);
            rewardedAd = null;
        }
    }
}
