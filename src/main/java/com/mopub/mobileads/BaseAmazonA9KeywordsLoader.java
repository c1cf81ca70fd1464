/*
 * Fetches A9 keyword strings in the background and hands them out one request late. getKeyWords
 * returns the result of the last finished fetch, or an empty string, and then calls loadKeywords
 * to start the next fetch. loadKeywords checks the subclass's enable flag and slot, initializes
 * the SDK once per loader, and submits a KeywordsFetcher built from getSize to a single-thread
 * executor. Subclasses supply only the enable flag, slot and request.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.ads.config.global.GlobalConfig;
import com.amazon.device.ads.d;
import com.amazon.device.ads.h;
import com.amazon.device.ads.i;
import com.amazon.device.ads.j;
import com.brivirel.ads.AdsLogger;
import com.brivirel.ads.Optimizer;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BaseAmazonA9KeywordsLoader implements A9BiddingDataProvider {

    public final ExecutorService executor;
    public final Context context;
    public Future<String> keywordsFuture;
    public volatile boolean a9Initialized = false;

    public BaseAmazonA9KeywordsLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to an Activity passed in.
        this.context = context.getApplicationContext();
        // There is one worker thread, so fetches run one at a time in submission order, and a
        // fetch still waiting on its latch holds back those queued behind it.
        executor = Executors.newSingleThreadExecutor();
    }

    public final void initAmazonSdk() {
        GlobalConfig global = Optimizer.getInstance().getGlobalConfig();
        if (!TextUtils.isEmpty(global.getA9AppKey())) {
            com.amazon.device.ads.b.d(global.getA9AppKey(), context);
            com.amazon.device.ads.b.j(global.isA9DebugEnabled());
            com.amazon.device.ads.b.i(com.amazon.device.ads.i0.MOPUB);
        } else {
            AdsLogger.error("A9", "A9AppKey is not provided");
        }
    }

    public final void loadKeywords() {
        if (!isA9Enabled() || TextUtils.isEmpty(getA9Slot())) {
            AdsLogger.warn("A9", "keys can't be loaded");
            return;
        }
        if (!a9Initialized) {
            initAmazonSdk();
            // Set even when the app key was empty, so initialization is attempted only once per
            // loader.
            a9Initialized = true;
        }

        keywordsFuture = executor.submit(new KeywordsFetcher(getSize()));
    }

    @Override
    public String getKeyWords() {
        String keywords = "";
        // Example: the first call finds no future and returns an empty string. A later call
        // returns the keywords only if that fetch has finished, and an empty string otherwise. If
        // loadKeywords then returns early, the old finished future stays and its keywords are
        // returned again.
        if (keywordsFuture != null && keywordsFuture.isDone()) {
            try {
                keywords = keywordsFuture.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        loadKeywords();
        AdsLogger.debug("A9", "getKeyWords returns " + keywords);
        return keywords;
    }

    public abstract Boolean isA9Enabled();

    public abstract String getA9Slot();

    public abstract j getSize();

    public static class KeywordsFetcher implements Callable<String> {
        public final j request;

        public KeywordsFetcher(j request) {
            this.request = request;
        }

        @Override
        public String call() {
            AdsLogger.debug("A9", "start loading");
            // The one-element array lets the callback write a value that call reads after await.
            // After a failure or an interrupt it stays empty.
            final String[] result = {""};
            final CountDownLatch latch = new CountDownLatch(1);

            final h adLoader = new h();
            adLoader.s(request);
            adLoader.n(new d() {
                @Override
                public void onFailure(com.amazon.device.ads.a adError) {
                    latch.countDown();
                    AdsLogger.debug("A9", "DTBAdCallback onFailure, code:" + adError.a() + ", msg:" + adError.b());
                }

                @Override
                public void onSuccess(i dtbAdResponse) {
                    AdsLogger.debug("A9", "DTBAdCallback onSuccess");
                    result[0] = dtbAdResponse.f();
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result[0];
        }
    }
}
