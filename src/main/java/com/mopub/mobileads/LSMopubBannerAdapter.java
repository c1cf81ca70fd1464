/*
 * Adapts a slot view from the imported SDK to MoPub's custom banner contract. loadBanner checks
 * the context and the "slotId" server extra, builds and tags the ai view once, attaches a
 * listener, then calls b(). The listener passes three events to the stored
 * CustomEventBannerListener: a received ad becomes onBannerLoaded with the slot view itself, a
 * failed one becomes an UNSPECIFIED failure, and a click becomes onBannerClicked. onInvalidate
 * detaches the listener, calls a(), and removes the view from its parent.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lifestreet.android.lsmsdk.ae;
import com.lifestreet.android.lsmsdk.ai;
import com.lifestreet.android.lsmsdk.p;
import com.lifestreet.android.lsmsdk.w;
import com.mopub.common.util.Views;

import java.util.Map;

/**
 * Mopub custom event banner adapter for LifeStreet slot views
 **/
public class LSMopubBannerAdapter extends CustomEventBanner {

    /**
     * Created on the first valid load and reused after that, so its slot tag stays the one from
     * the first call: a later load with slotId "B" after one with "A" keeps the view tagged "A".
     */
    private ai mSlotView;
    private static final String LOG_TAG = "LSMopubBannerAdapter";
    /**
     * Set at the start of every loadBanner, before any check, so the failure paths report to the
     * listener passed in on that call; the anonymous listener reads this field when each event
     * arrives, so events reach the latest listener.
     */
    private CustomEventBannerListener mCustomEventBannerListener;

    /**
     * Key looked up in serverExtras; its presence is the only check made on the extras.
     */
    private static final String LS_SLOT_TAG = "slotId";

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {

        this.mCustomEventBannerListener = customEventBannerListener;

        // A null context fails at once with INTERNAL_ERROR and leaves mSlotView untouched.
        if (context == null) {
            this.mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
        } else {
            if (isExtrasValid(serverExtras)) {
                String slotTag = serverExtras.get(LS_SLOT_TAG);
                if (mSlotView == null) {
                    mSlotView = new ai(context);
                    mSlotView.setSlotTag(slotTag);

                }
                // The listener is replaced on every load and is attached before b() is called.
                setRFMAdViewListener();
                mSlotView.b();
            } else {
                this.mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                Log.d("MoPub", "LS banner ad failed to load."
                        + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

        }
    }

    private void setRFMAdViewListener() {
        if (this.mSlotView != null) {
            // Only three callbacks are forwarded. The interstitial, screen and close events do
            // nothing, and onFailedToLoadSlotView reports nothing, so MoPub hears of a failure
            // only through onFailedToReceiveAd.
            this.mSlotView.setListener(new ae() {

                @Override
                public void onFailedToLoadSlotView(ai adInterface) {

                }

                public void onReceiveAd(p<?> ad, View view) {
                    // The slot view itself, not the view argument, is handed to MoPub as the
                    // banner.
                    mCustomEventBannerListener.onBannerLoaded(mSlotView);
                }

                @Override
                public void onFailedToReceiveAd(p<?> ad, View view) {
                    mCustomEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
                }

                public void onPresentScreen(p<?> ad, View view) {

                }

                public void onDismissScreen(p<?> ad, View view) {

                }

                public void onLeaveApplication(p<?> ad, View view) {

                }

                public void onClick(p<?> ad, View view) {
                    mCustomEventBannerListener.onBannerClicked();
                }

                public void onClose(p<?> adView, View view) {

                }

                public void onDestroyCustomEventBannerAdapter(p<?> adView, String extraParams) {

                }

                public void onReceiveInterstitialAd(w<?> adView, Object extraParams) {

                }

                @Override
                public void onFailedToReceiveInterstitialAd(w<?> adView, Object extraParams) {

                }

                public void onPresentInterstitialScreen(w<?> adView, Object extraParams) {

                }

                public void onDismissInterstitialScreen(w<?> adView, Object extraParams) {

                }

                public void onLeaveApplicationInterstitial(w<?> adView, Object extraParams) {

                }

                public void onClickInterstitialAd(w<?> adView, Object extraParams) {

                }

                public void onDestroyCustomEventInterstitialAdapter(w<?> adView, String extraParams) {

                }
            });
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(LOG_TAG, "LS CustomEventBanner: onInvalidate");

        // Exceptions from detaching the listener or from a() are only logged, so cleanup still
        // reaches the removal below.
        try {
            if (mSlotView != null) {
                mSlotView.setListener(null);
                mSlotView.a();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "LS CustomeEventBanner: Failed to clean custom banner with error,  " + e.toString());
        }
        // Runs outside the try, so the view leaves its parent even when the calls above threw.
        Views.removeFromParent(mSlotView);


    }

    private boolean isExtrasValid(Map<String, String> serverExtras) {
        // A key mapped to null still passes this check, and slotTag is then null.
        boolean isValid = serverExtras.containsKey(LS_SLOT_TAG);

        return isValid;
    }
}
