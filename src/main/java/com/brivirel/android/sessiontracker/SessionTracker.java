/*
 * Tracks app sessions from activity lifecycle callbacks and screen broadcasts, and publishes
 * session state changes. start registers the callbacks and subscribes to screen-off and
 * user-present broadcasts. The callbacks keep started and resumed counts and a map of live
 * activities, and they call setSessionState. setSessionState runs the state machine, records each
 * transition in statsTracker, and calls notifySessionState to start or stop SessionService and
 * emit on sessionStates. Handler messages on the main looper handle the delays: a pause ends the
 * session after timeoutMillis, and the broadcast subscription is dropped five seconds after the
 * last activity is destroyed.
 */
package com.brivirel.android.sessiontracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.android.sessiontracker.stats.SessionTrackerStatsImpl;
import com.brivirel.android.support.SupportLogger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.Date;

import kotlin.Unit;

import org.apache.commons.collections4.map.ListOrderedMap;

public class SessionTracker implements Handler.Callback, Application.ActivityLifecycleCallbacks {

    /**
     * Delay before the screen-broadcast subscription is disposed once no activities remain.
     */
    private static final int SESSION_STOP_DELAY_MILLS = 5000;

    /**
     * Handler message codes: WHAT_SESSION ends a paused session, and WHAT_TRACKER_STOP disposes
     * the screen subscription.
     */
    private static final int WHAT_SESSION = 123;
    private static final int WHAT_TRACKER_STOP = 223;

    public static SessionTracker instance;

    /**
     * Emits pairs of an activity state code and the activity. These codes (100 created, 101
     * started, 102 resumed, 200 paused, 201 stopped, 202 destroyed) differ from the session codes.
     */
    public PublishSubject<Pair<Integer, Activity>> activityStates = PublishSubject.create();
    /**
     * Besides 101, 200 and 202, this can emit 201 when a paused session is resumed before its
     * timeout.
     */
    public PublishSubject<Integer> sessionStates = PublishSubject.create();

    public boolean initialized;

    /**
     * Counts activities between start and stop, and between resume and pause; both counts are
     * clamped at zero in the stop and pause callbacks.
     */
    public int startedCount;
    public int resumedCount;
    // Session states: 101 started, 200 paused, 202 stopped
    public int sessionState = 202;
    /**
     * True from entering 101 until entering 202; while it is false, a request for 200 is ignored.
     */
    public boolean sessionActive = false;

    public boolean isChangingConfigurations;
    public boolean isVisible;

    /**
     * How long state 200 lasts before WHAT_SESSION moves the session to 202.
     */
    public long timeoutMillis = 2000L;

    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    public WeakReference<Context> appContextRef = new WeakReference<>(null);

    /**
     * Keyed by activity hashCode in creation order, with weak references so the map does not keep
     * an activity alive.
     */
    public ListOrderedMap<Integer, WeakReference<Activity>> activityMap = new ListOrderedMap<>();

    /**
     * When true, isScreenOn ignores the keyguard and checks only interactivity.
     */
    public boolean skipLockCheck = false;

    /**
     * The callback is this object, so messages arrive in handleMessage on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);
    @Nullable
    public Disposable disposable;

    public WeakReference<Activity> currentActivityRef;

    public Observable<Intent> screenEvents;

    public SupportLogger sessionExecutor = new SupportLogger();

    @NonNull
    public SessionTrackerStatsImpl statsTracker;

    public static SessionTracker getInstance() {
        // Creates the single instance lazily; the second check inside the lock stops two threads
        // from each creating one.
        SessionTracker localInstance = instance;
        if (localInstance == null) {
            synchronized (SessionTracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new SessionTracker();
                }
            }
        }

        return localInstance;
    }

    //region Observables

    public Observable<Pair<Integer, Activity>> getActivityStates() {
        return activityStates;
    }

    public Observable<Integer> getSessionStates() {
        return sessionStates;
    }

    //endregion

    //region Internal settings

    public final void cancelMessage(int what) {
        handler.removeMessages(what);
    }

    public void endSessionNow() {
        // Cancels any pending timeout so it cannot fire afterwards. From 101, the request passes
        // through 200 before reaching 202.
        cancelMessage(WHAT_SESSION);
        setSessionState(202);
    }

    //endregion

    //region Handler

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SESSION:
                setSessionState(202);
                break;
            case WHAT_TRACKER_STOP:
                if (disposable != null) {
                    disposable.dispose();
                    disposable = null;
                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run.
        return false;
    }

    public final void scheduleMessage(int what, long delayMillis) {
        // Removing first leaves at most one pending message per code, so rescheduling restarts the
        // delay.
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    //endregion

    //region Screen state observable map

    private boolean hasStartedActivities(Intent intent) throws Exception {
        // Screen broadcasts are passed on only while at least one activity is started.
        return startedCount > 0;
    }

    private void handleScreenEvent(Intent intent) throws Exception {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The session pauses only if isScreenOn confirms the screen is off or locked.
            if (!isScreenOn()) {
                setSessionState(200);
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // Unlocking resumes the session only if an activity is resumed, and setSessionState
            // still requires isScreenOn.
            if (resumedCount > 0) {
                setSessionState(101);
            }
        }
    }

    //endregion

    //region Service managing

    private Unit startSessionService() {
        SessionService.start(appContextRef.get());
        // Returns null as the Unit value required by the callback type that sessionExecutor takes.
        return null;
    }

    private Unit stopSessionService() {
        SessionService.stop(appContextRef.get());
        return null;
    }

    //endregion

    public ListOrderedMap<Integer, WeakReference<Activity>> getActivityMap() {
        return activityMap;
    }

    public int getSessionState() {
        return sessionState;
    }

    @Nullable
    public Activity getTopActivity() {
        // Walks from the newest entry back and returns the most recently created activity not yet
        // collected, or null if none remain.
        for (int i = activityMap.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activityMap.getValue(i);
            Activity act = ref.get();

            if (act != null) {
                return act;
            }
        }

        return null;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public synchronized void start(@NonNull Application app) {
        if (initialized) {
            // A repeat call returns here, so nothing is registered twice.
            Log.isLoggable("SessionTracker", Log.INFO);
            return;
        }

        appContextRef = new WeakReference<>(app);
        app.registerActivityLifecycleCallbacks(this);

        keyguardManager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // BroadcastReceiverSource registers its receiver per subscription, so the receiver is
        // registered only while disposable is subscribed.
        screenEvents = BroadcastReceiverSource
                .create(app, filter)
                .filter(this::hasStartedActivities)
                .doOnNext(this::handleScreenEvent);

        disposable = screenEvents.subscribe();

        initialized = true;
        // Seeded with the current session state.
        statsTracker = new SessionTrackerStatsImpl(app.getApplicationContext(), sessionState);
    }

    public boolean isVisible() {
        return isVisible;
    }

    //region Callbacks

    @Override
    public void onActivityPaused(Activity activity) {
        // Clamped so that an activity resumed before start ran, and paused afterwards, cannot make
        // the count negative.
        if (--resumedCount < 0) {
            resumedCount = 0;
        }
        currentActivityRef = null;
        logActivityState(activity, 200);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        // This is null when the activity was created before start registered the callbacks,
        // because the map then has no entry for it.
        currentActivityRef = activityMap.get(Integer.valueOf(activity.hashCode()));
        // Each resume asks for 101; the request is dropped if the screen is off or locked.
        setSessionState(101);
        logActivityState(activity, 102);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        // The app becomes visible only on the first start that does not follow a configuration
        // change; the flag is cleared after it is used.
        if (startedCount == 1 && !isChangingConfigurations) {
            isVisible = true;
        }
        logActivityState(activity, 101);
        isChangingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount < 0) {
            startedCount = 0;
        }

        // Saved so that during a rotation, the stop and the next instance's start neither hide the
        // app nor pause the session.
        isChangingConfigurations = activity.isChangingConfigurations();
        if (startedCount == 0 && !isChangingConfigurations) {
            isVisible = false;
            setSessionState(200);
        }

        logActivityState(activity, 201);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        activityMap.remove(Integer.valueOf(activity.hashCode()));

        // When the last activity is gone, disposal of the screen subscription is scheduled; a new
        // activity created within the delay cancels it.
        if (activityMap.size() == 0) {
            scheduleMessage(WHAT_TRACKER_STOP, SESSION_STOP_DELAY_MILLS);
        }

        logActivityState(activity, 202);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityMap.put(activity.hashCode(), new WeakReference<>(activity));

        // On the first activity after the map was empty, a pending stop is cancelled and the
        // subscription is restored if it was already disposed.
        if (activityMap.size() == 1) {
            cancelMessage(WHAT_TRACKER_STOP);

            if (disposable == null) {
                disposable = screenEvents.subscribe();
            }
        }
        logActivityState(activity, 100);
    }

    //endregion

    //region Screen state inspection

    public final boolean isScreenOn() {
        boolean screenInteractive = powerManager.isInteractive();
        if (Log.isLoggable("SessionTracker", Log.DEBUG)) {
            String message = "[Screen] Is interactive: " + screenInteractive;
        }

        boolean keyguardRestricted = false;
        if (!skipLockCheck) {
            keyguardRestricted = keyguardManager.inKeyguardRestrictedInputMode();
            if (Log.isLoggable("SessionTracker", Log.DEBUG)) {
                String message = "[Screen] Is locked: " + keyguardRestricted;
            }
        }

        // The screen counts as on when the device is interactive and, unless skipLockCheck is set,
        // not showing the keyguard.
        return screenInteractive && !keyguardRestricted;
    }

    //endregion

    public boolean isSessionActive() {
        return sessionActive;
    }

    public final synchronized void notifySessionState() {
        // Only 101 and 202 trigger the session service, but every state, 200 and 201 included, is
        // still emitted.
        switch (sessionState) {
            case 101:
                sessionExecutor.onSessionStart(this::startSessionService);
                break;
            case 202:
                sessionExecutor.onSessionStop(this::stopSessionService);
                break;
        }

        sessionStates.onNext(sessionState);
    }

    public final void logActivityState(Activity activity, int state) {
        if (Log.isLoggable("SessionTracker", Log.INFO)) {
            String name = activity.getClass().getSimpleName();
            String message;

            switch (state) {
                case 100:
                    message = "[ActivityState] Created : " + name;
                    break;
                case 101:
                    message = "[ActivityState] Started : " + name;
                    break;
                case 102:
                    message = "[ActivityState] Resumed : " + name;
                    break;
                case 200:
                    message = "[ActivityState] Paused : " + name;
                    break;
                case 201:
                    message = "[ActivityState] Stopped : " + name;
                    break;
                case 202:
                    message = "[ActivityState] Destroyed : " + name;
                    break;
            }
        }

        // Emitted only when there is an observer.
        if (activityStates.hasObservers()) {
            activityStates.onNext(new Pair<>(state, activity));
        }
    }

    @SuppressLint("SwitchIntDef")
    public final synchronized void setSessionState(int state) {
        // Guards applied in order: a request for the current state is ignored, 101 needs the
        // screen on, and 200 needs an active session.
        if (sessionState == state) {
            return;
        }

        if (state == 101 && !isScreenOn()) {
            return;
        }

        if (state == 200 && !sessionActive) {
            return;
        }

        switch (sessionState) {
            case 101:
                // Stopping from 101 first publishes 200, then sets 202 below. The intermediate 200
                // is neither recorded in statsTracker nor given a timeout.
                if (state == 202) {
                    sessionState = 200;
                    notifySessionState();
                }
                break;
            case 200:
                // A resume within the timeout cancels the pending stop and publishes 201 to close
                // the old session. The state then returns to 101 without a 101 emission, a
                // statistics entry or a service start.
                if (state == 101 && sessionActive) {
                    // start a new one - stop the existing
                    cancelMessage(WHAT_SESSION);
                    // End of previous
                    sessionState = 201;
                    notifySessionState();
                    // Start of new
                    sessionState = 101;
                    return;
                }
                break;
            case 202:
                // A pause while already stopped is dropped.
                if (state == 200) {
                    //Skip ignorable state
                    return;
                }
                break;
        }

        sessionState = state;
        statsTracker.putSessionEvent(new Date(), sessionState);

        // For example, backgrounding moves 101 to 200 and schedules WHAT_SESSION; 2000 ms later
        // that message moves 200 to 202 and clears sessionActive, unless a resume arrives first.
        switch (sessionState) {
            case 101:
                sessionActive = true;
                break;
            case 200:
                scheduleMessage(WHAT_SESSION, timeoutMillis);
                break;
            case 202:
                sessionActive = false;
                break;
        }
        notifySessionState();
    }
}
