/*
 * Bridges SessionTracker's activity and session streams to the app's session listeners, card
 * attachment and ad flags. init has to be called to subscribe. Activity events then set the
 * widget-settings ad flag and attach or detach CardManager for MainAdsActivity. Session events
 * start, pause or stop the session and fan out to every registered SessionListener. sessionActive
 * is set by init from whether the installation file was just created, and cleared by stopSession.
 */
package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.util.Pair;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.myclockfree.activity.MainAdsActivity;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.data.ABTestUnit;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.ui.UiState;
import com.brivirel.myclockfree.widget.clock.ClockWidgetSettingsActivity;

import java.util.HashSet;
import java.util.Set;

public class SessionManager {
    public static SessionManager instance;

    /**
     * Lazily creates the single instance, re-checking for null under a class-level lock so
     * concurrent first callers end up sharing one object.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only init and stopSession write this flag; startSession leaves it unchanged.
     */
    public boolean sessionActive = true;

    /**
     * Being a HashSet, adding the same listener twice registers it once, and notification order is
     * unspecified. A listener that adds or removes listeners inside a callback breaks the for-each
     * loops with ConcurrentModificationException.
     */
    public Set<SessionListener> listeners = new HashSet<>();

    public void init(App app) {
        SessionTracker.getInstance().getActivityStates().subscribe((activitySubject -> handleActivityEvent(activitySubject)));
        SessionTracker.getInstance().getSessionStates().subscribe((sessionSubject -> handleSessionEvent(sessionSubject)));

        // True only on the launch that creates the INSTALLATION file, so later launches begin with
        // the session marked inactive.
        sessionActive = AppUtils.createInstallationFile(app);
        if (sessionActive) {
            UiState.onFirstInstall();
        }
    }

    @SuppressWarnings("unchecked")
    public static void handleActivityEvent( Pair activitySubject) throws Exception {
        // The first element holds the event code and the second the Activity; codes other than 101
        // and 202 are ignored.
        int eventType = (int) activitySubject.first;

        switch (eventType) {
            // activity started
            case 101: {
                new StringBuilder().append("activity started ")
                        .append(((Activity) activitySubject.second).getClass().getCanonicalName());

                // The flag is rewritten on every activity start, so it stays true only while the
                // most recently started activity is ClockWidgetSettingsActivity.
                if (activitySubject.second instanceof ClockWidgetSettingsActivity) {
                    AdsManager.getInstance().setWidgetSettings(true);
                } else {
                    AdsManager.getInstance().setWidgetSettings(false);
                }
                if (activitySubject.second instanceof MainAdsActivity) {
                    MainAdsActivity activity = (MainAdsActivity) activitySubject.second;
                    CardManager.getInstance().attach(activity);
                }
                break;
            }
            // activity stopped
            case 202: {
                // detach takes no argument, so stopping any MainAdsActivity clears whatever
                // attachment CardManager currently holds.
                if (activitySubject.second instanceof MainAdsActivity) {
                    CardManager.getInstance().detach();
                }
                break;
            }
        }
    }

    private void handleSessionEvent(Integer sessionSubjectEvent) throws Exception {
        // Codes 101, 200 and 202 map to start, pause and stop; any other code does nothing.
        switch (sessionSubjectEvent) {
            // session started
            case 101: {
                startSession();
                break;
            }
            // session paused
            case 200: {
                notifyPause();
                break;
            }
            // session stopped
            case 202: {
                stopSession();
                break;
            }
        }
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    // Logging is disabled.
    public final void log(String message) {
    }

    public void notifyPause() {
        for (SessionListener sessionListener : listeners) {
            sessionListener.onPause();
        }
    }

    public void startSession() {
        prepareSession();

        log("Session is starting");
        // The A/B test unit is notified before any listener's onStart.
        ABTestUnit.getInstance().onSessionStart();
        for (SessionListener sessionListener : listeners) {
            log("Notifying " + sessionListener + " about session start");
            sessionListener.onStart();
        }
    }

    public void prepareSession() {

    }

    public void stopSession() {
        log("Session is finishing");
        sessionActive = false;

        for (SessionListener sessionListener : listeners) {
            log("Notifying " + sessionListener + " about session stop");
            sessionListener.onStop();
        }
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }


    /**
     * onStart, onPause and onStop are called from startSession, notifyPause and stopSession
     * respectively.
     */
    public interface SessionListener {
        void onStart();

        void onPause();

        void onStop();
    }
}
