/*
 * Adapts the PubNative native-ad library to MoPub's custom native event interface. loadNativeAd
 * reads the app token from the server extras and builds a PubnativeNativeAd, which sends a request
 * for one ad. The PubnativeNativeAd also receives the request's callbacks. On success it copies
 * the first ad's fields into the static native ad, pre-caches its images, and only then reports
 * the ad as loaded. prepare, clear and destroy attach and detach the impression and click tracking
 * on the host view.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.brivirel.ads.m;
import com.brivirel.ads.advertiser.AdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

@Keep
public class PubNativeAd extends CustomEventNative {

    private static final String TAG = "PubNativeAd";
    /**
     * Either of these two server-extra keys may carry the token, so both are accepted.
     */
    private static final String APPLICATION_TOKEN = "application_token";
    private static final String APP_TOKEN = "app_token";
    /**
     * The ad count is kept as a string because request parameters are set as strings. Asking for
     * one ad matches the success handler, which reads only the first model.
     */
    private static final String DEFAULT_AD_COUNT = "1";

    @Override
    protected void loadNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                final Map<String, Object> localExtras,
                                final Map<String, String> serverExtras) {
        m.b(TAG, "loadNativeAd");
        // Fails only when both keys are absent. A key that is present but maps to null still
        // passes this check.
        if (!serverExtras.containsKey(APPLICATION_TOKEN) && !serverExtras.containsKey(APP_TOKEN)) {
            m.b(TAG, "failed to parse adapter parameters");
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // Prefers application_token when its value is non-null and otherwise falls back to
        // app_token. For example, extras {app_token: "abc"} give get(APPLICATION_TOKEN) == null,
        // so the token becomes "abc".
        final String applicationToken = serverExtras.get(serverExtras.get(APPLICATION_TOKEN) != null ? APPLICATION_TOKEN : APP_TOKEN);

        // The instance is not stored here. It stays reachable because the request keeps it as its
        // listener.
        final PubnativeNativeAd mPubnativeNativeAd = new PubnativeNativeAd(context, applicationToken,
                new ImpressionTracker(context),
                new NativeClickHandler(context),
                customEventNativeListener);

        mPubnativeNativeAd.loadAd();
    }



    @Keep
    public static class PubnativeNativeAd extends StaticNativeAd implements PubnativeRequest.Listener {

        /**
         * The Context used to make network requests.
         */
        private final Context mContext;

        /**
         * The listener that informs the Custom Event that the ad has loaded (or failed to load.)
         */
        private final CustomEventNativeListener mCustomEventNativeListener;
        private final ImpressionTracker mImpressionTracker;
        private final NativeClickHandler mNativeClickHandler;
        /**
         * The PubNative app token.
         */
        private final String mPlacementId;
        /**
         * Holds the first ad from the latest successful response. It stays null until a response
         * arrives.
         */
        private PubnativeAdModel mAdModel;

        PubnativeNativeAd(final Context context,
                          final String placementId,
                          final ImpressionTracker impressionTracker,
                          final NativeClickHandler nativeClickHandler,
                          final CustomEventNativeListener customEventNativeListener) {
            super();
            // The application context is kept rather than the caller's context, so a long-lived
            // request does not retain a short-lived one.
            mContext = context.getApplicationContext();
            mPlacementId = placementId;
            mImpressionTracker = impressionTracker;
            mNativeClickHandler = nativeClickHandler;
            mCustomEventNativeListener = customEventNativeListener;
        }

        void loadAd() {
            m.b(TAG, "loadAd");
            final PubnativeRequest request = new PubnativeRequest();
            request.setParameter("apptoken", mPlacementId);
            request.setParameter("adcount", DEFAULT_AD_COUNT);
            request.setParameter("gid", "YOUR_PUBNATIVE_GID");
            request.start(mContext, this);
        }

        /**
         * A click occurred on the native ad. Invoke the click tracking URLs and load the click
         * destination url.
         *
         * @param view - the containing view
         */
        @Override
        public void handleClick(final View view) {
            // Reports the click to the native event listener before leaving for the destination,
            // so the click is counted even if opening the URL fails.
            notifyAdClicked();
            mNativeClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
        }

        /**
         * prepare does lots of set up work for us such as starting tracking the impression for the
         * view and setting the click/touch listeners.
         * @param view - the containing view
         */
        @Override
        public void prepare(final View view) {
            // Registers the view so the tracker can report the impression through
            // recordImpression. The click listener is then attached to the same view.
            mImpressionTracker.addView(view, this);
            mNativeClickHandler.setOnClickListener(view, this);
            // Tags the view with the network constant so code holding the view can tell which
            // network filled it.
            view.setTag(AdNetwork.PUBNATIVE);
        }

        @Override
        public void clear(final View view) {
            // Reverses the registrations made in prepare before the base class clears its own
            // state.
            mImpressionTracker.removeView(view);
            mNativeClickHandler.clearOnClickListener(view);
            super.clear(view);
        }

        @Override
        public void recordImpression(final View view) {
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            // Detaches the event listener first so that no click or impression callbacks reach it
            // during or after teardown.
            setNativeEventListener(null);
            mImpressionTracker.destroy();
            super.destroy();
        }

        @Override
        public void onPubnativeRequestSuccess(final PubnativeRequest request,
                                              final List<PubnativeAdModel> ads) {
            m.b(TAG, "onAdRequestStarted");
            // A null or empty ad list counts as an empty response rather than a request failure.
            if (ads == null || ads.isEmpty()) {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
                return;
            }

            mAdModel = ads.get(0);

            setClickDestinationUrl(mAdModel.getClickUrl());
            setIconImageUrl(mAdModel.getIconUrl());
            setMainImageUrl(mAdModel.getBannerUrl());
            setCallToAction(mAdModel.getCtaText());
            setTitle(mAdModel.getTitle());
            setText(mAdModel.getDescription());
            addExtra("star_rating_extra", mAdModel.getRating());
            setPrivacyInformationIconClickThroughUrl("https://www.mopub.com/optout");

            //loads images and notifies on results
            final List<String> imageList = new ArrayList<>();

            // Collects the main image first and then the icon, skipping either when null. If both
            // are null, the list is empty.
            final String mainImageUrl = getMainImageUrl();
            if (mainImageUrl != null) {
                imageList.add(mainImageUrl);
            }

            final String iconUrl = getIconImageUrl();
            if (iconUrl != null) {
                imageList.add(iconUrl);
            }

            NativeImageHelper.preCacheImages(mContext, imageList,
                    new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached() {
                            m.b(TAG, "image cached");
                            // Success is reported only after caching completes, so a caching
                            // failure turns a successful request into a failed load.
                            mCustomEventNativeListener.onNativeAdLoaded(PubnativeNativeAd.this);
                        }

                        @Override
                        public void onImagesFailedToCache(final NativeErrorCode errorCode) {
                            m.b(TAG, "image failed to cache");
                            mCustomEventNativeListener.onNativeAdFailed(errorCode);
                        }
                    });
        }

        @Override
        public void onPubnativeRequestFailed(final PubnativeRequest request,
                                             final Exception e) {
            m.b(TAG, "onAdRequestFailed");
            // Every request exception maps to the same generic error code, and the exception
            // itself is not passed on.
            mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
    }
}
