/*
 * Fetches bid keywords for an A9 banner slot on a background thread and hands them to callers that
 * ask for targeting keywords. Each getKeyWords call returns what the previously submitted load
 * produced, if it has finished, and then starts a new load, so results lag one call behind.
 * requestKeywords calls initSdk before its first load, which uses the app key and test flag from
 * the shared config provider. The load task blocks its worker until the bid callback fires.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import a9config.A9Config;
import adconfig.AdsConfig;
import bidding.BidCallback;
import bidding.BidError;
import bidding.BidRegistration;
import bidding.BidRequest;
import bidding.BidResponse;
import bidding.BidSize;
import bidding.MediationNetwork;

import core.ConfigProvider;
import core.Logger;

public class AmazonA9KeywordsLoader implements A9BiddingDataProvider {

    public final Context context;

    public final ExecutorService executor;

    /**
     * Phone banner size (320 by 50); the constructor switches to 728 by 90 for tablets.
     */
    public Pair<Integer, Integer> adSize = new Pair(320, 50);

    public Future<String> keywordsFuture;

    /**
     * Records that initSdk has run so later requests skip it; it is set even when initSdk only
     * logged a missing app key.
     */
    public volatile boolean keywordsLoaded = false;

    public AmazonA9KeywordsLoader(Context context, boolean isTablet) {
        this.context = context.getApplicationContext();

        if (isTablet) {
            adSize = new Pair(728, 90);
        }

        // A single worker runs loads one at a time in submission order, and each call() holds it
        // until its callback fires.
        executor = Executors.newSingleThreadExecutor();
    }

    public final void initSdk() {
        A9Config config = ConfigProvider.getInstance().getA9Config();
        AdsConfig adConfig = ConfigProvider.getInstance().getAdsConfig();
        String a9AppKey = config.getAppKey();

        if (!TextUtils.isEmpty(a9AppKey)) {
            BidRegistration.init(a9AppKey, context);
            BidRegistration.setTesting(adConfig.isTestMode());
            BidRegistration.setMediationNetwork(MediationNetwork.MOPUB);
        } else {
            Logger.error("A9", "A9AppKey is not provided");
        }
    }

    public final void requestKeywords() {
        A9Config config = ConfigProvider.getInstance().getA9Config();

        // Without an enabled config and a slot id nothing is submitted, and keywordsFuture keeps
        // its previous value.
        if (config.isEnabled() && !TextUtils.isEmpty(config.getSlotUuid())) {
            if (!keywordsLoaded) {
                initSdk();
                keywordsLoaded = true;
            }

            // Replaces the previous future without cancelling it; an unfinished earlier load still
            // runs but its result is never read.
            keywordsFuture = executor.submit(new KeywordLoadTask(config, adSize));
        } else {
            Logger.info("A9", "keys can't be loaded");
        }
    }

    @Override
    public String getKeyWords() {
        String keywords = "";
        // Never blocks: a missing or unfinished load yields "", so the very first call always
        // returns "" because nothing was submitted yet.
        if (keywordsFuture != null && keywordsFuture.isDone()) {
            try {
                keywords = keywordsFuture.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        requestKeywords();

        Logger.debug("A9", "getKeyWords returns " + keywords);

        return keywords;
    }

    public static class KeywordLoadTask implements Callable<String> {
        public final A9Config config;
        public final Pair<Integer, Integer> adSize;

        public KeywordLoadTask(A9Config config, Pair<Integer, Integer> adSize) {
            this.config = config;
            this.adSize = adSize;
        }

        @Override
        public String call() {
            Logger.debug("A9", "start loading");
            // One-element array lets the anonymous callback store the result, since captured
            // locals must be effectively final.
            final String[] results = {""};
            final CountDownLatch latch = new CountDownLatch(1);
            BidRequest adLoader = new BidRequest();
            adLoader.setSize(new BidSize(adSize.first, adSize.second, config.getSlotUuid()));

            adLoader.load(new BidCallback() {

                @Override
                public void onFailure(BidError error) {
                    // Failure writes nothing, so call() returns the initial "".
                    latch.countDown();
                    Logger.debug("A9", "DTBAdCallback onFailure, code:" + error.getCode()
                            + ", msg:" + error.getMessage());
                }

                @Override
                public void onSuccess(BidResponse adResponse) {
                    Logger.debug("A9", "DTBAdCallback onSuccess");
                    results[0] = adResponse.getKeywords();
                    latch.countDown();
                }
            } );

            // Blocks the worker thread until the bid callback reports back.
            try {
                // If interrupted, the wait ends early and whatever results holds at that point is
                // returned.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return results[0];
        }
    }
}
