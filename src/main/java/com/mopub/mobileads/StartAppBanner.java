/*
 * Adapts a StartApp banner to a MoPub custom event. loadBanner stores the MoPub listener, computes
 * a pixel size from server extras, checks StartApp initialization, builds the ad preferences from
 * local extras, and creates the banner view with a BannerAdListener. That listener later relays
 * load, failure and click callbacks through mBannerListener, so the field must be set before the
 * view is created.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.af;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.brivirel.ads.AdsLogger;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.Map;

@Keep
public class StartAppBanner extends CustomEventBanner  {
    private static final String LOG_TAG = "StartAppBanner";

    private static final String BANNER_MODE_KEY = "bannerMode";
    private static final String AD_HEIGHT_KEY = "adHeight";
    private static final String AD_WIDTH_KEY = "adWidth";

    private static final int DEFAULT_BANNER_HEIGHT = 50;
    private static final int DEFAULT_BANNER_WIDTH = 320;

    private View mStartAppBannerView;
    private CustomEventBannerListener mBannerListener;

    @Override
    protected void loadBanner(@af Context context, @af CustomEventBannerListener customEventBannerListener,
                              @af Map<String, Object> localExtras, @af Map<String, String> serverExtras) {

        mBannerListener = customEventBannerListener;

        // The 320x50 dp defaults are replaced only when both size keys are present. A non-numeric
        // value makes parseInt throw NumberFormatException.
        int height = DEFAULT_BANNER_HEIGHT;
        int width = DEFAULT_BANNER_WIDTH;

        // setting the banner height and width
        if (serverExtras.containsKey(AD_HEIGHT_KEY) && serverExtras.containsKey(AD_WIDTH_KEY)) {
            height = Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
            width = Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
        }
        // Converts dp to pixels with the display density and rounds. At density 2.0, 320x50 dp
        // becomes 640x100 px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics())), Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics())));

        // check the StartApp initialization
        StartAppCustomEventUtils.checkInit(context, serverExtras);

        // extract the ad preferences from the localExtras.
        final AdPreferences adPreferences = StartAppCustomEventUtils.extractAdPrefs(localExtras);


        AdsLogger.log(LOG_TAG, "create and load banner");
        // Instantiate a Banner view
        mStartAppBannerView = createBannerView(context, adPreferences, localExtras, serverExtras, new BannerAdListener());

        mStartAppBannerView.setLayoutParams(layoutParams);
    }

    /**
     * Server extras take precedence: when bannerMode is present, local extras are ignored, and an
     * unknown mode returns the default Banner. Otherwise a StartAppBannerExtras object in local
     * extras can choose the type, and a null mode keeps the default.
     */
    private View createBannerView(Context context, AdPreferences adPreferences, Map<String, Object> localExtras, Map<String, String> serverExtras, BannerListener bannerListener){

        // The default auto banner is built up front and either returned or replaced by the
        // branches below.
        View banner = new Banner(context, adPreferences, bannerListener);

        if(serverExtras.containsKey(BANNER_MODE_KEY)){
            // a known banner mode from the server selects the banner type, else the default is used.
            String bannerMode = serverExtras.get(BANNER_MODE_KEY);
            // The values are compared case-insensitively against literals that include the
            // BannerMode. prefix.
            if (bannerMode.equalsIgnoreCase("BannerMode.STANDARD")) {
                return new BannerStandard(context, adPreferences, bannerListener);
            } else if (bannerMode.equalsIgnoreCase("BannerMode.THREED")) {
                return StartAppCustomEventUtils.Banner3Dcreate(context, adPreferences, bannerListener);
            }
        }else if(localExtras.containsKey("startAppExtras")){
            StartAppBannerExtras startAppBannerExtras = (StartAppBannerExtras) localExtras.get("startAppExtras");
            if (startAppBannerExtras.getBannerMode() != null)
            switch (startAppBannerExtras.getBannerMode()) {
                case AUTO:
                    banner = new Banner(context, adPreferences, bannerListener);
                    break;
                case STANDARD:
                    banner = new BannerStandard(context, adPreferences, bannerListener);
                    break;
                case THREED:
                    banner = StartAppCustomEventUtils.Banner3Dcreate(context, adPreferences, bannerListener);
                    break;
            }
        }

        return banner;
    }

    @Override
    protected void onInvalidate() {
        // Only drops the view reference; the StartApp listener is left as it is.
        mStartAppBannerView = null;
    }

    /**
     * Inner class so each callback reads the adapter's current mBannerListener. Any load failure
     * is reported as NETWORK_NO_FILL.
     */
    private class BannerAdListener implements BannerListener {
        @Override
        public void onReceiveAd(android.view.View view) {
            AdsLogger.log(LOG_TAG, "banner ad loaded successfully");
            mBannerListener.onBannerLoaded(view);
        }

        @Override
        public void onFailedToReceiveAd(android.view.View view) {
            AdsLogger.log(LOG_TAG, "banner failed to load");
            mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onClick(android.view.View view) {
            AdsLogger.log(LOG_TAG, "banner ad click");
            mBannerListener.onBannerClicked();
        }
    }
}
