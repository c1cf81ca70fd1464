/*
 * A FrameLayout that loads one Google unified native ad at a time and shows it in an inflated
 * UnifiedNativeAdView. The constructor reads an optional custom layout id from XML, inflates the
 * ad view and builds an AdLoader keyed by the optimizer's native ad key. loadAd then requests an
 * ad, and onNativeAdLoaded binds its assets with populateView, swaps the view into this container
 * and notifies the NativeAdListener. The isLoading, isLoaded and isDestroyed flags gate loadAd,
 * while refreshPending defers a reload until the view becomes visible again. Clicks and
 * impressions reported by the SDK are forwarded to AnalyticsTracker and to the listener.
 */
package com.brivirel.advertiserx;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import lib.config.core.keys.AdKey;
import lib.ads.optimizer.AdNetwork;
import lib.ads.optimizer.AdsOptimizer;
import lib.ads.optimizer.NativeAdListener;
import lib.ads.optimizer.Logger;
import lib.ads.optimizer.res.Ids;
import lib.ads.optimizer.res.Layouts;
import lib.ads.optimizer.res.Styleables;

public class OptimizedNativeAd extends FrameLayout {

    public UnifiedNativeAdView adView;
    public UnifiedNativeAd nativeAd;
    public AdLoader adLoader;
    public boolean isLoaded;
    public boolean isLoading;
    public NativeAdListener nativeAdListener;
    public boolean isDestroyed;
    public boolean refreshPending;
    public int customLayoutId;

    public OptimizedNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read first so that customLayoutId is already set when createAdLoader
        // inflates the ad view; in the other order the XML layout would not be inflated into it.
        readAttributes(context, attrs);
        createAdLoader();
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible triggers a load only if an earlier hidden state set refreshPending; any
        // other visibility, or a missing loader, marks a refresh as pending. Because loadAd
        // refuses while isLoaded is true, the deferred reload requests a new ad only after a
        // failed load or after onAdLeftApplication has cleared isLoaded.
        if (adLoader != null && visibility == VISIBLE) {

            if (refreshPending) {
                refreshPending = false;
                loadAd();
            }
        } else {
            refreshPending = true;
            Logger.debug("OptimizedNativeAd", "onVisibilityChanged. Cancel refresh.");
        }
    }

    public void setCustomLayoutId(int customLayoutId) {
        this.customLayoutId = customLayoutId;
        // Replaces the current contents of the ad view with the new layout. The new views are not
        // bound to an ad until populateView runs again on the next load.
        if (adView != null) {
            adView.removeAllViews();

            LayoutInflater li = LayoutInflater.from(getContext());

            li.inflate(this.customLayoutId, adView, true);
        }
    }

    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void createAdLoader() {
        // Instantiate a UnifiedNativeAdView object
        // Initialize a new NativeAdBuilder
        inflateAdView();
        // A native ad key must be available when this view is constructed, because getKey is
        // called on it right here.
        AdKey nativeAdKey = AdsOptimizer.getInstance().getNativeAdKey();
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), nativeAdKey.getKey());

        // Set the OnNativeAdLoadedListener
        builder.forUnifiedNativeAd(this::onNativeAdLoaded);

        // Set an AdListener for any AdMob callback
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing isLoading lets a later loadAd retry, since isLoaded is still false.
                isLoading = false;
                if (nativeAdListener != null) {
                    nativeAdListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.info("OptimizedNativeAd", "onAdLeftApplication");
                // Clearing isLoaded lets the next visibility-triggered refresh request a fresh ad.
                isLoaded = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.info("OptimizedNativeAd", "onAdClosed");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.info("OptimizedNativeAd", "onAdOpened");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
                Logger.info("OptimizedNativeAd", "onAdClicked");

                if (nativeAd != null) {

                    // Uses the unchecked tracker method, so every click callback from the SDK is
                    // counted with no id comparison.
                    AnalyticsTracker.getInstance().trackNativeClickNoCheck(nativeAd.getMediationAdapterClassName());

                    if (nativeAdListener != null) {
                        nativeAdListener.onAdClicked(adView, getMediationInfo(nativeAd));
                    }
                }
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when the ad is recorded as an impression.
                super.onAdImpression();
                Logger.info("OptimizedNativeAd", "onAdImpression");
                if (nativeAd != null) {
                    // Also unchecked: each impression callback from the SDK counts once.
                    AnalyticsTracker.getInstance().trackNativeImpNoCheck(nativeAd.getMediationAdapterClassName());
                    if (nativeAdListener != null) {
                        nativeAdListener.onAdImpression(adView, getMediationInfo(nativeAd));
                    }
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (nativeAd != null) {
                    Logger.debug("OptimizedNativeAd", "onAdLoaded, mediation:" + nativeAd.getMediationAdapterClassName());
                }
            }
        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                // Methods in the NativeAdOptions.Builder class can be
                // used here to specify individual options settings.
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);

        adLoader = builder.build();
    }

    public void loadAd() {
        // At most one request runs at a time, and no new one starts while isLoaded is set or after
        // destruction.
        if (isLoaded || isLoading || isDestroyed) {
            Logger.debug("OptimizedNativeAd", "loadAd called: Do not load because of conditions mIsLoaded=" + isLoaded + ", mIsLoading=" + isLoading + ", mIsDestroyed=" + isDestroyed);
            return;
        }
        isLoaded = false;
        isLoading = true;
        if (adLoader != null) {
            adLoader.loadAd(AdsOptimizer.getInstance().getRequestProvider().createAdRequest());
        }
    }

    /**
     * Maps the adapter class name reported for mediation to an AdNetwork.
     */
    public final AdNetwork getMediationInfo(UnifiedNativeAd ad) {
        return AdNetwork.Companion.fromNativeAdapter(ad.getMediationAdapterClassName());
    }

    public final void inflateAdView() {
        // Get the LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with attachToRoot false, so the ad view is not a child of this container until
        // onNativeAdLoaded adds it. A customLayoutId of 0 means the base layout is used alone.
        adView = (UnifiedNativeAdView) inflater.inflate(Layouts.natvie_unified, this, false);

        if (customLayoutId != 0) {
            inflater.inflate(customLayoutId, adView, true);
        }
    }

    /**
     * Each asset is bound only if its view exists in the inflated layout and the ad supplies a
     * non-empty value, so a custom layout may omit any of these views. setNativeAd is called last,
     * after the asset views are registered.
     */
    public final void populateView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        TextView tvTitle = adView.findViewById(Ids.ao_native_title);
        String title = nativeAd.getHeadline();
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            adView.setHeadlineView(tvTitle);
        }


        TextView tvText = adView.findViewById(Ids.ao_native_text);
        String text = nativeAd.getBody();
        if (tvText != null && !TextUtils.isEmpty(text)) {
            tvText.setText(text);
            adView.setBodyView(tvText);
        }

        ImageView ivLogo = adView.findViewById(Ids.ao_native_icon_image);
        if (ivLogo != null) {
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {
                ivLogo.setImageDrawable(icon.getDrawable());
                adView.setIconView(ivLogo);
            }
        }

        Button btnCta = adView.findViewById(Ids.ao_native_cta);
        String cta = nativeAd.getCallToAction();
        if (btnCta != null && !TextUtils.isEmpty(cta)) {
            btnCta.setText(cta);
            adView.setCallToActionView(btnCta);
        }

        com.google.android.gms.ads.formats.AdChoicesView adChoicesView = new com.google.android.gms.ads.formats.AdChoicesView(getContext());
        adView.setAdChoicesView(adChoicesView);

        MediaView mediaView = adView.findViewById(Ids.ao_native_main_image);
        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }
        // Set other ad assets.
        adView.setNativeAd(nativeAd);
    }

    public void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        Logger.debug("OptimizedNativeAd", "onNativeLoad");
        isLoading = false;

        // A null ad only clears isLoading; isLoaded and the ad already shown stay as they were.
        if (nativeAd != null) {
            isLoaded = true;

            if (this.nativeAd != null) {
                // The previous ad is destroyed before its reference is replaced, so it is not kept
                // alive alongside the new one.
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;

            if (adView != null) {
                populateView(nativeAd, adView);
                // Removing all children first leaves the ad view as this container's only child,
                // including when it is re-added after a later load.
                removeAllViews();
                addView(adView);
            }

            // Once isDestroyed is set, the listener is skipped, although the ad is still bound and
            // shown.
            if (nativeAdListener != null && !isDestroyed) {
                nativeAdListener.onAdLoaded(this, getMediationInfo(nativeAd));
            }
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.OptimizedNativeAd);

        // Defaults to 0 when the attribute is absent, which inflateAdView reads as no custom
        // layout.
        customLayoutId = typedArray.getResourceId(Styleables.OptimizedNativeAd_ao_native_layout_id, 0);

        typedArray.recycle();
    }
}
