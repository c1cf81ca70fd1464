/*
 * Hosts the countdown timer in an Android service. onCreate builds and initializes a
 * ClockController and registers the service's own callback, and each ClockServiceControl method
 * delegates to that controller. start and stop add foreground notification handling around the
 * controller calls. The built-in callback drops the notification on dismiss and stops the service
 * when the alarm sound finishes. Clients in the same process bind through LocalBinder and get the
 * service instance directly.
 */
package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.clock.TimerModel;

/**
 * Maintains CountDown Timer status
 */
public abstract class ClockService extends Service implements ClockServiceControl {

    /**
     * Events passed on by ClockController. onStart covers both start and resume, and onTick
     * carries the remaining hours, minutes and seconds.
     */
    public interface ServiceCallback {
        void onStart();

        void onStop();

        void onTick(int h, int m, int s);

        void onAlarmReset();

        void onDismiss();

        void onAlarmFinished();

        void onComplete();

        void onPause();
    }

    public ClockController controller;

    public LocalBinder binder = new LocalBinder();
    /**
     * Kept in a field because the controller holds only a weak reference to it. Only onDismiss and
     * onAlarmFinished act, tying the foreground state and the service's lifetime to the alarm
     * sound.
     */
    public ServiceCallback listener = new ServiceCallback() {

        @Override
        public void onTick(int h, int m, int s) {
        }

        @Override
        public void onAlarmReset() {
        }

        @Override
        public void onDismiss() {
            stopForegroundNotification();
        }

        @Override
        public void onAlarmFinished() {
            stopForegroundNotification();
            stopSelf();
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

    };

    /**
     * Returns the service object itself, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {

        public ClockService getService() {
            return ClockService.this;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller is created and initialized before the callback is added. Every later call
        // assumes the controller exists.
        controller = new ClockController(this);
        controller.initialize();
        controller.addCallback(listener);
    }

    @Override
    public void onDestroy() {
        // The controller releases its wake locks, player and timer before the service finishes
        // destroying.
        controller.destroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setVolume(int volume) {
        controller.setVolume(volume);
    }

    @Override
    public void stopAlarm() {
        stopForegroundNotification();
        controller.stopAlarm();
    }

    @Override
    public TimerModel getClock() {
        return controller.getClock();
    }

    @Override
    public boolean isActive() {
        return controller.isActive();
    }

    public void stopForegroundNotification() {
        stopForeground(true);
    }

    @Override
    public void dismissAlarm() {
        controller.dismissAlarm();
    }

    @Override
    public void addCallback(ServiceCallback listener) {
        controller.addCallback(listener);
    }

    public void clearCallbacks() {
        controller.clearCallbacks();
    }

    public void startForegroundNotification() {
        // Id 779 identifies the foreground notification. stopForeground(true) in
        // stopForegroundNotification removes it.
        startForeground(779, App.getNotificationHelperOrNull().buildTimerNotification());
    }

    @Override
    public boolean isCreated() {
        return controller.isCreated();
    }

    @Override
    public boolean isPlaying() {
        return controller.isPlaying();
    }

    @Override
    public boolean isRunning() {
        return controller.isRunning();
    }

    @Override
    public void start() {
        // Goes to the foreground before the countdown starts, so the service keeps running while
        // the timer runs.
        startForegroundNotification();
        controller.start();
    }

    @Override
    public void stop() {
        stopForegroundNotification();
        controller.stop();
    }

    @Override
    public void setClockTheme(int value) {
        controller.setClockTheme(value);
    }

}
