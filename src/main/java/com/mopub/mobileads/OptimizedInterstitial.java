/*
 * Interstitial that uses a CustomAdViewController carrying an InterAmazonA9KeywordsLoader and
 * holds back load until the optimizer's init observable delivers. A lambda on the interstitial
 * config's changes calls getKeyWords to start a new keyword fetch and switches the ad unit to the
 * config key when that key is not null. destroy calls super.destroy first and then disposes
 * disposables.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.ads.config.inter.InterConfig;
import com.brivirel.ads.AdsLogger;
import com.brivirel.ads.Optimizer;

public class OptimizedInterstitial extends MoPubInterstitial {

    public InterConfig interConfig;
    public io.reactivex.disposables.a disposables = new io.reactivex.disposables.a();
    public A9BiddingDataProvider a9Provider;

    public OptimizedInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);

        setAdViewController(new CustomAdViewController(AdType.INTERSTITIAL, activity, this)
                .with(createA9Provider()));
        interConfig = Optimizer.getInstance().getInterConfig();
        // Applies the given id again after the controller has been replaced.
        setAdUnitId(adUnitId);
        disposables.b(interConfig.observeChanges()
                .u(integer -> integer == 100)
                .s(integer -> {
                    if (a9Provider != null) {
                        a9Provider.getKeyWords();
                    }
                    String key = interConfig.getKey();
                    // A null key keeps the current ad unit, whereas the banner view passes its key
                    // on even when it is null.
                    if (key != null) {
                        setAdUnitId(key);
                    }
                })
                .O());
    }

    public final A9BiddingDataProvider createA9Provider() {
        // Also stored in a9Provider, so the config lambda reaches the same loader the controller
        // was given.
        a9Provider = new InterAmazonA9KeywordsLoader(getActivity());
        return a9Provider;
    }

    @Override
    public void destroy() {
        super.destroy();
        disposables.dispose();
    }

    public boolean isLoading() {
        return c() == MoPubInterstitial.b.LOADING;
    }

    public boolean isShowing() {
        return c() == MoPubInterstitial.b.SHOWING;
    }

    @Override
    public void load() {
        AdsLogger.debugFormat("OptimizedInterstitial", "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
        disposables.b(Optimizer.getInstance().initObservable()
                .P(this::startLoad));
    }

    /**
     * The emitted flag is ignored, so super.load runs for any delivered value.
     */
    private void startLoad(Boolean aBoolean) throws Exception {
        AdsLogger.debugFormat("OptimizedInterstitial", "Start load. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
        super.load();
    }
}
