/*
 * Runs a countdown timer and the alarm sound that follows it, and passes each timer and player
 * event to registered callbacks that are held through weak references. initialize must be called
 * first, because it builds the media player and its listener, the TimerModel and its event
 * listener, and the partial wake lock. Timer start and resume acquire the wake lock, and pause and
 * stop release it. When the countdown completes, the callbacks are told, the sound is reloaded
 * from settings and the app's launch activity is opened after a delay. destroy releases the wake
 * locks, the player and the timer, and clears the created flag.
 */
package com.brivirel.myclockfree.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.clock.TimerModel;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.listener.ClockEventsListener;
import com.brivirel.myclockfree.media.AlarmMediaPlayer;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ClockController implements ClockServiceControl {

    /**
     * Weak references let callback owners be collected without unregistering. Every broadcast loop
     * skips entries whose referent is gone, but cleared entries stay in the list until
     * clearCallbacks runs.
     */
    public ArrayList<WeakReference<ClockService.ServiceCallback>> callbacks = new ArrayList<>();

    /**
     * Partial wake lock created in initialize. It is null before that, so acquireWakeLock and
     * releaseWakeLock check for null.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Set by setupPlayer and set to null by releaseResources. setVolume, stopAlarm and isPlaying
     * all treat null as having no player.
     */
    public AlarmMediaPlayer mediaPlayer;

    public AlarmMediaPlayer.MediaPlayerListener mediaListener;

    public NotificationManager notificationManager;

    /**
     * True only between initialize and destroy.
     */
    public boolean created = false;

    /**
     * Last sound looked up in loadAlarmSound from the media id stored in settings.
     */
    public Ringtone alarmSound;

    /**
     * Countdown model built in setupPlayer, whose listener drives the wake lock and the callbacks.
     * It is null after releaseResources.
     */
    public TimerModel clock;
    public Context context;

    public ClockController(Context context) {
        this.context = context;
    }

    @Override
    public void setVolume(int vol) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolumeLevel(vol);
        }
    }

    @Override
    public void stopAlarm() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (callbacks != null && callbacks.size() > 0) {
                for (int i = 0; i < callbacks.size(); i++) {
                    if (callbacks.get(i).get() != null) {
                        callbacks.get(i).get().onDismiss();
                    }
                }
            }
        }
    }

    @Override
    public TimerModel getClock() {
        return clock;
    }

    @Override
    public boolean isActive() {
        return isPlaying() || isRunning();
    }

    @Override
    public void dismissAlarm() {
        stopAlarm();
        loadAlarmSound();
        launchAlarmActivity();
    }

    @Override
    public void addCallback(ClockService.ServiceCallback callback) {
        callbacks.add(new WeakReference<ClockService.ServiceCallback>(callback));
    }

    public final void acquireWakeLock() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    @Override
    public boolean isRunning() {
        return (clock != null && clock.isRunning());
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Builds the notification manager, the player and the timer, and wires their listeners back to
     * the callbacks. It must run before start, stop or setClockTheme, which use clock without a
     * null check.
     */
    public final void setupPlayer() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mediaPlayer = new AlarmMediaPlayer();
        // The sound plays on the music stream, and only once per start because looping is off.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        mediaListener = new AlarmMediaPlayer.MediaPlayerListener() {

            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
                // Each time the player starts, the volume is reapplied from the current
                // countdown-timer volume setting, and then callbacks get onAlarmReset.
                setVolume(App.getAppSettingsOrNull().getCountdownTimerVolume());
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onAlarmReset();
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onAlarmFinished();
                        }
                    }
                }
            }
        };
        mediaPlayer.setMediaPlayerListener(mediaListener);
        clock = new TimerModel(new ClockEventsListener() {

            @Override
            public void onTick() {
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onTick(clock.getRemainingHours(), clock.getRemainingMinutes(),
                                    clock.getRemainingSeconds());
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

                AdsManager.getInstance().setStartedFromTimer(true);
                if (callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onComplete();
                        }
                    }
                }
                dismissAlarm();
            }

            @Override
            public void onPause() {
                releaseWakeLock();
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onPause();
                        }
                    }
                }
            }

            @Override
            public void onResume() {
                acquireWakeLock();
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onStart();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                acquireWakeLock();
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onStart();
                        }
                    }
                }
            }

            @Override
            public void onStop() {
                releaseWakeLock();
                if (callbacks != null && callbacks.size() > 0) {
                    for (int i = 0; i < callbacks.size(); i++) {
                        if (callbacks.get(i).get() != null) {
                            callbacks.get(i).get().onStop();
                        }
                    }
                }
            }

        });
    }

    /**
     * Order matters here. setupPlayer creates the player and timer before the wake lock is made,
     * and created is set last so that isCreated reports true only once everything exists.
     */
    public void initialize() {
        setupPlayer();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timer");
        created = true;
    }

    /**
     * Releases this object's wake lock and the app-wide one, frees the player and the timer, and
     * then clears created. After this the controller needs initialize again before use.
     */
    public void destroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        releaseResources();
        EventBus.getDefault().unregister(this);
        App.getInstance().releaseWakeLock();
        created = false;
    }

    /**
     * Looks up the sound by the media id in settings. The player is stopped and reset before the
     * new data source is set and prepared asynchronously. If setDataSource throws an IOException,
     * it is printed and prepareAsync is never reached.
     */
    public final void loadAlarmSound() {
        setVolume(App.getAppSettingsOrNull().getCountdownTimerVolume());

        if (mediaPlayer == null) return;

        alarmSound = Ringtones.getSoundById(App.getAppSettingsOrNull().getCdTimerMediaId());
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(context.getApplicationContext(), alarmSound.uri);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only if it is playing, then releases it. Player and timer are both set to
     * null, so isPlaying and isRunning report false afterwards.
     */
    public void releaseResources() {
        releaseWakeLock();
        App.getInstance().releaseWakeLock();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        clock.stop();
        clock = null;
    }

    /**
     * Releases the lock only if it is held. Any exception from release is printed rather than
     * thrown, so callers such as the timer's pause and stop handlers still go on to notify
     * callbacks.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the app's own launch intent with extras that mark a start from the timer. If the main
     * screen is resumed, CLEAR_TOP brings the existing activity to the front; otherwise CLEAR_TASK
     * starts it in a fresh task. The app-wide wake lock is taken, and the launch is posted 2000 ms
     * later on a Handler bound to the calling thread's looper.
     */
    public void launchAlarmActivity() {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.putExtra("deep_link_source", "deep_link_source");
        launchIntent.putExtra("intent_extra_start_from_timer", true);
        if (MainActivity.screenResumed) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        App.getInstance().acquireWakeLock();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            public void run() {
                launchActivity(launchIntent);
            }

        }, 2000);

    }

    /**
     * Starts from the application context, which is why launchAlarmActivity sets
     * FLAG_ACTIVITY_NEW_TASK in both branches.
     */
    private void launchActivity(Intent i) {
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context.getApplicationContext(), i);
    }

    @Override
    public void start() {
        clock.stop();
        clock.start();
    }

    @Override
    public void stop() {
        releaseWakeLock();
        clock.stop();
    }

    @Override
    public void setClockTheme(int value) {
        clock.setTotalSeconds(value);
    }

    /**
     * Logs the call, then starts the activity from the given context. A null intent returns after
     * logging without starting anything.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

}
