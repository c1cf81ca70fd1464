/*
 * The service object itself is the SleepTimerController that bound screens reach through
 * LocalBinder. Each controller call is forwarded to the proxy built in onCreate. The proxy lives
 * with the service: it is created in onCreate and destroyed either early through release or in
 * onDestroy when it still reports being created. onStartCommand only puts the service in the
 * foreground with the sleep-timer notification.
 */
package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.clock.CountdownTimer;
import com.brivirel.myclockfree.data.Ringtone;

/**
 * Foreground service of the sleep timer: music or noise plays until the countdown ends. The work is
 * done by SleepTimerServiceProxy; ServiceManager starts, binds and stops this service.
 */
public class SleepTimerService extends Service implements SleepTimerController {

    /**
     * Which kind of sound the timer plays: generated noise or tracks.
     */
    public enum TimerMode {
        WHITE_NOISE, TRACK
    }

    /**
     * Callbacks added through setListener or setTimerListener; both end in the proxy's
     * addListener.
     */
    public interface TimerListener {
        void onStart();

        void onTick(int hours, int minutes, int seconds);

        void onPause();

        void onStop();

        void onComplete();

        void onTrackChanged(Ringtone track);
    }

    /**
     * Hands back the running service instance itself, so it works only for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public SleepTimerService getService() {
            return SleepTimerService.this;
        }
    }

    /**
     * One binder per service, returned from every onBind.
     */
    public final LocalBinder binder = new LocalBinder();

    public SleepTimerServiceProxy proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind and onStartCommand, so the proxy exists for every method
        // below.
        proxy = new SleepTimerServiceProxy(this);
        proxy.create();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command posts the sleep-timer notification again under id 778.
        startForeground(778, App.getNotificationHelperOrNull().buildSleepTimerNotification());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // release may already have destroyed the proxy; the isCreated check stops a second destroy
        // here.
        if (proxy.isCreated()) {
            proxy.destroy();
        }
        super.onDestroy();
    }

    /**
     * Destroys the proxy without checking isCreated; onDestroy later relies on isCreated to skip
     * its own destroy.
     */
    public void release() {
        proxy.destroy();
    }

    public void cancel() {
        proxy.cancel();
    }

    /** Previews a sound (the sound pickers): plays it, stopping after the given seconds. */
    public void play(Ringtone track, int durationSec) {
        proxy.playTrack(track, durationSec);
    }

    @Override
    public boolean isCreated() {
        return proxy.isCreated();
    }

    @Override
    public boolean isActive() {
        return proxy.isActive();
    }

    /**
     * isRunning and isPlaying give the same answer, both from the proxy's isPlaying.
     */
    @Override
    public boolean isRunning() {
        return proxy.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        return proxy.isPlaying();
    }

    /**
     * Paused means a timer is set but nothing is playing. With no timer set, it is neither paused
     * nor running.
     */
    @Override
    public boolean isPaused() {
        return proxy.isTimerSet() && !proxy.isPlaying();
    }

    @Override
    public TimerMode getMode() {
        return proxy.getMode();
    }

    @Override
    public int getTrackCount() {
        return proxy.getTrackCount();
    }

    @Override
    public String getTrackTitle() {
        return proxy.getCurrentTitle();
    }

    /**
     * getTimer and getRemainingTime return the same currentTimer object.
     */
    @Override
    public CountdownTimer getTimer() {
        return proxy.currentTimer();
    }

    @Override
    public CountdownTimer getRemainingTime() {
        return proxy.currentTimer();
    }

    @Override
    public void setListener(TimerListener listener) {
        proxy.addListener(listener);
    }

    /**
     * Same call as setListener; both add rather than replace.
     */
    @Override
    public void setTimerListener(TimerListener listener) {
        proxy.addListener(listener);
    }

    @Override
    public void setVolume(int percentage) {
        proxy.setVolume(percentage);
    }

    /**
     * setDuration and start act directly on the proxy's current CountdownTimer, not through a
     * proxy method.
     */
    @Override
    public void setDuration(int seconds) {
        proxy.currentTimer().setDuration(seconds);
    }

    @Override
    public void start() {
        proxy.currentTimer().start();
    }

    @Override
    public void stop() {
        proxy.stop();
    }

    @Override
    public void pause() {
        proxy.pause();
    }

    @Override
    public void nextTrack() {
        proxy.nextTrack();
    }

    @Override
    public void previousTrack() {
        proxy.previousTrack();
    }
}
