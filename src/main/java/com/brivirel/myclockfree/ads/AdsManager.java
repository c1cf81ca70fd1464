/*
 * Holds ad-related state for the app session in a lazily created shared instance. start()
 * configures InterHelper, registers consent callbacks that lock or unlock ConfigHelper under the
 * "consent" key, and subscribes to SessionTracker states. State 101 resets the per-session
 * counters and runs onSessionStart, 200 runs onSessionPause, and 202 logs session length with its
 * ad and event counts, then clears the origin flags. shouldShowFullscreenAd combines those flags
 * with the alarm service state, UiState and the ConfigHelper unlock state. The session counters
 * are static, so they are shared across instances.
 */
package com.brivirel.myclockfree.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.brivirel.ads.OptimizerConsentManager;
import com.brivirel.ads.advertiser.interhelper.InterHelper;
import com.brivirel.ads.advertiser.interhelper.InterHelperLogger;
import com.brivirel.am4.Am4Facade;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.ConsentException;
import com.brivirel.consent.ConsentListener;
import com.brivirel.consent.ConsentManager;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.activity.HostActivity;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.ui.UiState;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.ConfigHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.HashMap;

public class AdsManager {

    /**
     * These origin flags are set through the setters below and cleared only by onSessionStop.
     */
    public boolean startedFromAlarm = false;
    public boolean startedFromTimer = false;

    public boolean widgetSettings = false;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Reset at session start (state 101) and read when the session stops (state 202).
     */
    public static long sessionStartTime;
    public static int sessionAdCount;
    public static int sessionEventCount;

    public static int getSessionAdCount() {
        return sessionAdCount;
    }

    public static void setSessionAdCount(int sessionAdCount) {
        AdsManager.sessionAdCount = sessionAdCount;
    }

    public static AdsManager instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static AdsManager getInstance() {
        if (instance == null)
            instance = new AdsManager();

        return instance;
    }

    public void incrementEventCount() {
        sessionEventCount++;
    }

    /**
     * The body is empty, so messages passed here are built but never written anywhere.
     */
    public static void log(String message) {
    }


    public final void initAds() {
        log("init");
        // disable Ad loggers
        InterHelperLogger.setLogLevel(-1);

        if (App.getInstance().isPremium())
            InterHelper.INSTANCE.setStateFlag(true);

        InterHelper.INSTANCE.addCachedListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

            }
        });
    }

    /**
     * Every condition must hold; for example, after setStartedFromAlarm(true) this returns false
     * until the session stops and onSessionStop clears the flag.
     */
    public boolean shouldShowFullscreenAd() {
        return !App.getAppSettingsOrNull().isAlarmServiceRunning()
                && !startedFromAlarm && !startedFromTimer && !widgetSettings
                && !UiState.isShowing() && App.getInstance().getConfigHelper().isUnlocked();
    }

    public boolean isReady() {
        return InterHelper.INSTANCE.isCachedInterReady();
    }

    public void initAdProvider(Context context) {
        InterHelper.INSTANCE.loadInterToCache(context);
    }

    public void start(App app) {
        initAds();

        final SessionTracker sessionTracker = SessionTracker.getInstance();
        ConfigHelper configHelper = app.getConfigHelper();

        ConsentManager.INSTANCE.addListener(new ConsentListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onAccepted() {
            }

            @Override
            public void onDismiss() {
                // While the consent banner is showing, ConfigHelper stays locked under "consent",
                // so isUnlocked() gates shouldShowFullscreenAd; dismissing the banner unlocks it.
                configHelper.unlock("consent");
            }

            @Override
            public void onError(@NonNull ConsentException e) {
            }

            @Override
            public void onBannerShown() {
                configHelper.lock("consent");
            }
        });

        // Kept in disposables so that disposeAll() ends this subscription.
        disposables.add(sessionTracker.getSessionStates()
                .subscribe(integer -> {
                    switch (integer) {
                        case 101:
                            sessionStartTime = Calendar.getInstance().getTimeInMillis();
                            setSessionAdCount(0);
                            sessionEventCount = 0;
                            onSessionStart(sessionTracker.getCurrentActivity());
                            break;
                        case 200:
                            onSessionPause(sessionTracker.getCurrentActivity());
                            break;
                        case 202:
                            // Worked example: a start at 1,000,000 ms and a stop at 1,090,000 ms
                            // logs 90,000 ms.
                            long sessionLengthMs = Calendar.getInstance().getTimeInMillis() - sessionStartTime;
                            Analytics.logAdsLoadedPerSession(sessionLengthMs, sessionAdCount, sessionEventCount);
                            // Clearing the flags after logging lets the next session show ads
                            // again.
                            onSessionStop();
                            break;
                    }
                }));
    }


    public void onSessionPause(Activity activity) {
        log("onSessionMayStop");
    }

    public void onSessionStart(Activity activity) {
        log("onSessionStart");

        // Only a MainActivity gets consent handling. The HostActivity check below is nested inside
        // this branch, so it runs only when the activity is both.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            OptimizerConsentManager manager = com.brivirel.ads.AdsManager.getInstance().getConsentManager();

            manager.shouldShowConsent();

            // The consent prompt is wired only when no promo or UiState screen is showing and the
            // user is not premium. The filter passes only true states while consent is still due,
            // and showConsent(false) then runs on the main thread.
            if (!mainActivity.shouldShowPromo() && !UiState.isShowing() && !App.getInstance().isPremium()) {
                disposables.add(
                        manager.observeConsentState()
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .filter(state -> state && manager.shouldShowConsent())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(state ->
                                        manager.showConsent(false))
                );
            }

            manager.shouldShowConsent();
            // The ads screen adds its splash when no consent prompt is due.
            if (activity instanceof HostActivity) {
                ((HostActivity) activity).onSessionStart();
            }
        }
    }



    public void onSessionStop() {
        log("onSessionStop");
        startedFromAlarm = false;
        startedFromTimer = false;
        widgetSettings = false;
    }

    /**
     * A disposed CompositeDisposable disposes anything added afterwards at once, so later
     * onSessionStart subscriptions would not stay active.
     */
    public void disposeAll() {
        disposables.dispose();
    }

    /**
     * Each of these setters blocks full-screen ads through shouldShowFullscreenAd until
     * onSessionStop resets the flag.
     */
    public void setStartedFromAlarm(boolean flag) {
        log(new StringBuilder().append("setActivityStartedFromAlarm ").append(flag).toString());
        startedFromAlarm = flag;
    }

    public void setStartedFromTimer(boolean flag) {
        log(new StringBuilder().append("setActivityStartedFromTimer ").append(flag).toString());
        startedFromTimer = flag;
    }

    public void setWidgetSettings(boolean flag) {
        log(new StringBuilder().append("setActivityWidgetSettings ").append(flag).toString());
        widgetSettings = flag;
    }

    /**
     * Only tracks the moment's EVENT_NAME with an empty parameter map; it does not itself consult
     * shouldShowFullscreenAd or isReady.
     */
    public void showFullScreenAd(AdEvent moment) {
        log("showFullScreenAds " + moment);
        Am4Facade.INSTANCE.trackEvent(moment.EVENT_NAME, new HashMap<>());
    }
}
