/*
 * Adapts a StartApp interstitial to a MoPub custom event. loadInterstitial stores the MoPub
 * listener, checks StartApp initialization, reads the ad tag, resolves the ad mode, and starts
 * StartAppAd.loadAd. showInterstitial later shows that ad with the same InterstitialAdListener,
 * which relays both load and display events to the MoPub listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.af;

import com.brivirel.ads.AdsLogger;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;

@Keep
public class StartAppInterstitial extends CustomEventInterstitial {

    private static final String LOG_TAG = "StartAppInterstitial";
    private static final String KEY_AD_MODE = "adMode";
    private static final String KEY_AD_TAG = "adTag";

    private StartAppAd mStartAppAd;
    private InterstitialAdListener mInterstitialAdListener;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private String mAdTag;

    @Override
    protected void loadInterstitial(@af Context context, @af CustomEventInterstitialListener customEventInterstitialListener,
                                    @af Map<String, Object> localExtras, @af Map<String, String> serverExtras) {

        mCustomEventInterstitialListener = customEventInterstitialListener;

        // check the StartApp initialization
        StartAppCustomEventUtils.checkInit(context, serverExtras);

        // Null when the server sends no tag, and it is passed to showAd unchanged.
        mAdTag = serverExtras.get(KEY_AD_TAG);
        // instantiate the callback listener
        mInterstitialAdListener = new InterstitialAdListener();

        StartAppAd.AdMode adMode = getAdMode(localExtras, serverExtras);


        // extract the ad preferences from the localExtras.
        final AdPreferences adPreferences = StartAppCustomEventUtils.extractAdPrefs(localExtras);


        AdsLogger.log(LOG_TAG, "create and load interstitial");
        // Instantiate a StartAppAd object
        mStartAppAd = new StartAppAd(context);
        mStartAppAd.loadAd(adMode, adPreferences, mInterstitialAdListener);
    }

    /**
     * Requires a prior loadInterstitial. After onInvalidate, mStartAppAd is null and this call
     * throws NullPointerException.
     */
    @Override
    public void showInterstitial() {
        AdsLogger.log(LOG_TAG, "show interstitial");
        //showing the Interstitial
        mStartAppAd.showAd(mAdTag, mInterstitialAdListener);
    }

    /**
     * The mode starts as AUTOMATIC. A server adMode matching one of the three literals
     * case-insensitively replaces it, and unknown text leaves it unchanged. Then a non-null mode
     * from StartAppInterstitialExtras overrides both, so a server "adMode.fullpage" with a local
     * OFFERWALL yields OFFERWALL.
     */
    private StartAppAd.AdMode getAdMode(Map<String, Object> localServerExtras, Map<String, String> serverExtras){
        // default
        StartAppAd.AdMode adMode = StartAppAd.AdMode.AUTOMATIC;
        if(serverExtras.containsKey(KEY_AD_MODE)) {
            String adModeFromServer = serverExtras.get(KEY_AD_MODE);
            if(adModeFromServer.equalsIgnoreCase("AdMode.FULLPAGE")){
                adMode = StartAppAd.AdMode.FULLPAGE;
            }else if(adModeFromServer.equalsIgnoreCase("AdMode.OFFERWALL")){
                adMode = StartAppAd.AdMode.OFFERWALL;
            }else if(adModeFromServer.equalsIgnoreCase("AdMode.AUTOMATIC")){
                adMode = StartAppAd.AdMode.AUTOMATIC;
            }
        }
        if(localServerExtras.containsKey("startAppExtras")){
            StartAppAd.AdMode localAdMode = ((StartAppInterstitialExtras) localServerExtras.get("startAppExtras")).getAdMode();
            // an ad mode set in the extras object overrides the one above.
            if(localAdMode != null){
                adMode = localAdMode;
            }
        }

        return adMode;
    }

    @Override
    protected void onInvalidate() {
        AdsLogger.log(LOG_TAG, "invalidate interstitial");
        mStartAppAd = null;
    }

    /**
     * Implements both StartApp interfaces so one object can serve loadAd and showAd.
     */
    private class InterstitialAdListener implements AdDisplayListener, AdEventListener {
        private boolean mClicked = false;

        @Override
        public void onReceiveAd(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad loaded");
            mCustomEventInterstitialListener.onInterstitialLoaded();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad failed to load");
            // A load failure is reported as NETWORK_NO_FILL, while a display failure below is
            // reported as UNSPECIFIED.
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void adHidden(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad dismissed");
            mCustomEventInterstitialListener.onInterstitialDismissed();
        }

        @Override
        public void adDisplayed(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad shown");
            mCustomEventInterstitialListener.onInterstitialShown();
        }

        @Override
        public void adClicked(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad clicked");
            mCustomEventInterstitialListener.onInterstitialClicked();
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            AdsLogger.log(LOG_TAG, "interstitial ad failed to display");
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }

    }
}
