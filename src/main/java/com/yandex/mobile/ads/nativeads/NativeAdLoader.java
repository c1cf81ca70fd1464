/*
 * Loads a native ad for an ad unit and hands it to a listener on the main thread. loadAd passes
 * the request to the requestor built in the constructor. The requestor's callback either posts a
 * failure to the main thread or hands the response to a single-threaded executor. There,
 * AdLoadTask builds the ad object and posts the matching listener call back through the
 * main-thread Handler. The listener is read on both threads, and each posted listener call checks
 * it again. cancelLoading calls the requestor's a() and drops main-thread callbacks that have not
 * yet run.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.b.f;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeAdLoader {

    private static final String LOADER_TAG = "YandexMobileAds.NativeLoader";

    private final com.yandex.mobile.ads.ai adRequestor;

    private final k adFactory;

    private final Handler mainHandler;

    /**
     * A single thread, so responses are turned into ad objects one at a time, in arrival order,
     * away from the main thread.
     */
    private final ExecutorService executor;

    /**
     * Written by setOnLoadListener and read both on the executor thread, to decide what to build,
     * and on the main thread, to deliver; while it is null, results are dropped.
     */
    OnLoadListener loadListener;

    /**
     * Callback given to the requestor: a successful response is queued on the executor for
     * building, while an error skips the executor and is posted straight to the listener.
     */
    private com.yandex.mobile.ads.ai.b requestListener = new com.yandex.mobile.ads.ai.b() {
        @Override
        public final void a(@NonNull final l adResponse, @NonNull final f_2 requestParams) {
            executor.execute(new AdLoadTask(adResponse, requestParams));
        }

        @Override
        public final void a(@NonNull final AdRequestError error) {
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(error);
                    }
                }
            });
        }
    };

    /**
     * Convenience form: builds a configuration for the ad unit with the boolean flag set to true
     * and image sizes set to "small".
     */
    public NativeAdLoader(final Context context, final String adUnitId) {
        this(context, new NativeAdLoaderConfiguration.Builder(adUnitId, true).setImageSizes("small").build());
    }

    public NativeAdLoader(@NonNull final Context context, @NonNull final NativeAdLoaderConfiguration configuration) {
        // The requestor gets the application context, not the caller's context.
        Context appContext = context.getApplicationContext();
        adRequestor = new com.yandex.mobile.ads.ai(appContext, configuration, requestListener);
        adFactory = new k();
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor(new com.yandex.mobile.ads.p.g(LOADER_TAG));
    }

    public void setOnLoadListener(final OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * Each call builds fresh request parameters and always asks for target au.AD and kind av.AD,
     * so the AD_UNIT and PROMO branches in AdLoadTask run only when the response reports
     * otherwise.
     */
    public void loadAd(final AdRequest adRequest) {
        com.yandex.mobile.ads.nativeads.e.a requestParams = new com.yandex.mobile.ads.nativeads.e.a();
        final au requestTarget = au.AD;
        final av adKind = av.AD;
        adRequestor.a(adRequest, requestParams, requestTarget, adKind);
    }

    /**
     * removeCallbacksAndMessages(null) clears every Runnable still queued on mainHandler, so
     * posted callbacks that have not run are never delivered; the executor is left untouched here.
     */
    public void cancelLoading() {
        adRequestor.a();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private final class AdLoadTask implements Runnable {

        private final l response;
        private final f_2 params;

        AdLoadTask(@NonNull l response, @NonNull f_2 params) {
            this.response = response;
            this.params = params;
        }

        @Override
        public final void run() {
            // With no listener set, nothing is built or posted and the response is discarded.
            if (loadListener != null) {
                final au requestTarget = response.a().o();
                final av adKind = response.a().p();

                if (au.AD == requestTarget) {
                    final Context context = NativeAdLoader.this.adRequestor.j();
                    // Only the first item in the response's list is used.
                    final f adItem = (f) response.c().c().get(0);
                    final l response = this.response;

                    // Starts with the item's own e() value when it is non-null, then appends the
                    // response's e() entries; one item value plus two entries gives three
                    // elements, in that order.
                    final List resourcesForPreloading = new ArrayList();
                    if (adItem.e() != null) {
                        resourcesForPreloading.add(adItem.e());
                    }
                    final List<com.yandex.mobile.ads.nativeads.b.i> rplResources = response.c().e();
                    if (rplResources != null) {
                        resourcesForPreloading.addAll(rplResources);
                    }

                    final ay settings = new ay(adItem.c(), resourcesForPreloading);

                    // For kind AD the builder is chosen by NativeAdType; a type other than
                    // CONTENT, APP_INSTALL or IMAGE builds and posts nothing.
                    if (av.AD == adKind) {
                        if (NativeAdType.CONTENT == adItem.b()) {
                            final NativeContentAd contentAd = adFactory.a(context, adItem, response, params, settings);
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (loadListener != null) {
                                        loadListener.onContentAdLoaded(contentAd);
                                    }
                                }
                            });
                        } else if (NativeAdType.APP_INSTALL == adItem.b()) {
                            final NativeAppInstallAd appInstallAd = adFactory.b(context, adItem, response, params, settings);
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (loadListener != null) {
                                        loadListener.onAppInstallAdLoaded(appInstallAd);
                                    }
                                }
                            });
                        } else if (NativeAdType.IMAGE == adItem.b()) {
                            // Image ads need the OnImageAdLoadListener sub-interface; a plain
                            // OnLoadListener gets onAdFailedToLoad with al.a, and the ad is never
                            // built.
                            if (loadListener instanceof OnImageAdLoadListener) {
                                final NativeImageAd imageAd = adFactory.d(context, adItem, response, params, settings);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // Checked again on the main thread because the listener
                                        // may have been replaced after the executor checked it.
                                        if (loadListener instanceof OnImageAdLoadListener) {
                                            ((OnImageAdLoadListener) loadListener).onImageAdLoaded(imageAd);
                                        }
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (loadListener != null) {
                                            loadListener.onAdFailedToLoad(com.yandex.mobile.ads.al.a);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (av.PROMO == adKind) {
                        // PROMO results are built only for a listener that is also an az; any
                        // other listener is sent the same al.a failure.
                        if (loadListener instanceof az) {
                            final NativeGenericAd genericAd = adFactory.c(context, adItem, response, params, settings);
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    // No callback is made for this result.
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (loadListener != null) {
                                        loadListener.onAdFailedToLoad(com.yandex.mobile.ads.al.a);
                                    }
                                }
                            });
                        }
                    }
                } else if (au.AD_UNIT == requestTarget) {
                    // The same rule holds for an AD_UNIT target: building needs an az listener,
                    // otherwise the al.a failure is posted.
                    if (loadListener instanceof az) {
                        final s adUnit = adFactory.a(adRequestor.j(), response, params);
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // No callback is made for this result.
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (loadListener != null) {
                                    loadListener.onAdFailedToLoad(com.yandex.mobile.ads.al.a);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public interface OnLoadListener {

        void onAppInstallAdLoaded(@NonNull NativeAppInstallAd appInstallAd);

        void onContentAdLoaded(@NonNull NativeContentAd contentAd);

        void onAdFailedToLoad(@NonNull AdRequestError error);

    }

    /**
     * Register this sub-interface to receive IMAGE ads; the loader checks for it with instanceof
     * before building one.
     */
    public interface OnImageAdLoadListener extends OnLoadListener {

        void onImageAdLoaded(@NonNull NativeImageAd imageAd);

    }
}
