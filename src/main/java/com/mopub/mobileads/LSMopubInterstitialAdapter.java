/*
 * Adapts a z interstitial from the imported SDK to MoPub's custom interstitial contract.
 * loadInterstitial checks the context and the "slotId" extra, creates and sets up the z object
 * once, attaches a listener and calls b(). The listener turns the received, failed, dismissed and
 * clicked interstitial events into the matching MoPub callbacks. showInterstitial later calls c()
 * and reports onInterstitialShown only when d() returns true. onInvalidate detaches the listener
 * and calls a(). The z field is set only by a valid load, and showInterstitial reads it without a
 * null check, so a valid load must come before a show.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lifestreet.android.lsmsdk.ae;
import com.lifestreet.android.lsmsdk.ai;
import com.lifestreet.android.lsmsdk.p;
import com.lifestreet.android.lsmsdk.w;
import com.lifestreet.android.lsmsdk.z;

import java.util.Map;

public class LSMopubInterstitialAdapter extends CustomEventInterstitial {
    /**
     * Built on the first valid load and reused after that, so the slot tag and the a(true) setting
     * from that first call stay in place for later loads.
     */
    private z mSlotInterstitial;
    /**
     * Reassigned on every load; the anonymous listener reads this field when each event arrives,
     * so events go to the most recent MoPub listener.
     */
    public CustomEventInterstitialListener mCustomEventInterstitialListener;
    private static final String LOG_TAG = "RFMMopubInterstitial";
    private static final String LS_SLOT_TAG = "slotId";


    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {

        this.mCustomEventInterstitialListener = customEventInterstitialListener;

        // A null context here reports NETWORK_INVALID_STATE, while the banner adapter uses
        // INTERNAL_ERROR for the same case; no slot object is created.
        if (context == null) {
            this.mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        } else {
            if (isExtrasValid(serverExtras)) {
                String slotTag = serverExtras.get(LS_SLOT_TAG);
                if (mSlotInterstitial == null) {
                    mSlotInterstitial = new z(context);
                    mSlotInterstitial.a(slotTag);
                    mSlotInterstitial.a(true);
                }
                // The listener is replaced on every load and is attached before b() is called.
                setRFMAdViewListener();
                mSlotInterstitial.b();
            } else {
                // A missing slotId fails with ADAPTER_CONFIGURATION_ERROR and creates nothing.
                this.mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                Log.d("MoPub", "LS inter ad failed to load."
                        + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    private void setRFMAdViewListener() {
        if (this.mSlotInterstitial != null) {
            // Only the interstitial events are forwarded: received becomes loaded, a failed
            // receive becomes an UNSPECIFIED failure, dismissed becomes dismissed, and clicked
            // becomes clicked. The banner-style, present and leave events are ignored, so
            // onInterstitialShown comes only from showInterstitial.
            this.mSlotInterstitial.a(new ae() {

                @Override
                public void onFailedToLoadSlotView(ai adInterface) {

                }

                public void onReceiveAd(p<?> ad, View view) {

                }

                @Override
                public void onFailedToReceiveAd(p<?> ad, View view) {

                }

                public void onPresentScreen(p<?> ad, View view) {

                }

                public void onDismissScreen(p<?> ad, View view) {

                }

                public void onLeaveApplication(p<?> ad, View view) {

                }

                public void onClick(p<?> ad, View view) {

                }

                public void onClose(p<?> adView, View view) {

                }

                public void onDestroyCustomEventBannerAdapter(p<?> adView, String extraParams) {

                }

                public void onReceiveInterstitialAd(w<?> adView, Object extraParams) {
                    mCustomEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onFailedToReceiveInterstitialAd(w<?> adView, Object extraParams) {
                    mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                }

                public void onPresentInterstitialScreen(w<?> adView, Object extraParams) {

                }

                public void onDismissInterstitialScreen(w<?> adView, Object extraParams) {
                    mCustomEventInterstitialListener.onInterstitialDismissed();
                }

                public void onLeaveApplicationInterstitial(w<?> adView, Object extraParams) {

                }

                public void onClickInterstitialAd(w<?> adView, Object extraParams) {
                    mCustomEventInterstitialListener.onInterstitialClicked();
                }

                public void onDestroyCustomEventInterstitialAdapter(w<?> adView, String extraParams) {

                }
            });
        }
    }

    // Shows the interstitial only when the slot reports it is ready.
    @Override
    protected void showInterstitial() {
        // When d() is false nothing is shown and no callback is sent, so MoPub gets neither a
        // shown nor a failed event.
        if (mSlotInterstitial.d()) {
            this.mSlotInterstitial.c();
            // Shown is reported right after c() returns, not from a callback of the slot object.
            mCustomEventInterstitialListener.onInterstitialShown();
        }
    }

    @Override
    protected void onInvalidate() {
        Log.d(LOG_TAG, "LS CustomEventBanner: onInvalidate");

        // Errors from detaching or from a() are only logged. Unlike the banner adapter, nothing is
        // removed from a parent view here.
        try {
            if (mSlotInterstitial != null) {
                // The cast picks the listener overload of a: a bare null would match both
                // a(String) and a(ae) and fail to compile.
                mSlotInterstitial.a((ae) null);
                mSlotInterstitial.a();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "LS CustomeEventBanner: Failed to clean custom banner with error,  " + e.toString());
        }

    }


    private boolean isExtrasValid(Map<String, String> serverExtras) {
        // A key mapped to null still passes, and the slot tag passed to a is then null.
        boolean isValid = serverExtras.containsKey(LS_SLOT_TAG);

        return isValid;
    }

    // Returns the fill-parent layout parameter value.
    public static int getFillParentLP() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return ViewGroup.LayoutParams.FILL_PARENT;
        }
        return ViewGroup.LayoutParams.FILL_PARENT;
    }


}
