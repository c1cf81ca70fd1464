/*
 * Reports which ad network served the loaded interstitial by reading private fields of the parent
 * class and its adapter through reflection, then passing the custom event's simple class name to
 * a_2.b.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import com.brivirel.ads.advertiser.a_2;

import java.lang.reflect.Field;

@Deprecated
public class RecognizedInterstitial extends MoPubInterstitial {

    public RecognizedInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    // Resolves the network behind the loaded custom event via reflection; falls back to MOPUB.
    public a_2 getAdNetwork() {
        a_2 network = a_2.MOPUB;
        try {
            // The field is looked up on MoPubInterstitial.class because it is declared there;
            // getClass() would return this subclass, which does not declare it.
            Field mCustomEventInterstitialAdapterField = MoPubInterstitial.class.getDeclaredField(
                "mCustomEventInterstitialAdapter");
            if (mCustomEventInterstitialAdapterField != null) {
                mCustomEventInterstitialAdapterField.setAccessible(true);
                Object adapterObject = mCustomEventInterstitialAdapterField.get(this);
                // A null field value fails instanceof, so with no adapter the MOPUB default is
                // returned.
                if (adapterObject instanceof CustomEventInterstitialAdapter) {
                    CustomEventInterstitialAdapter adapter = (CustomEventInterstitialAdapter) adapterObject;

                    Field mCustomEventInterstitialField = adapter.getClass().getDeclaredField(
                        "mCustomEventInterstitial");
                    mCustomEventInterstitialField.setAccessible(true);

                    // A null custom event makes getClass() throw, which the catch turns into the
                    // MOPUB default.
                    network = a_2.b(
                        mCustomEventInterstitialField.get(adapter).getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            // String.valueOf keeps a null exception message from breaking the log call.
            if (Log.isLoggable("Advertiser", Log.ERROR)) {
                Log.e("Advertiser", String.valueOf(e.getMessage()));
            }
        }

        return network;
    }

}
