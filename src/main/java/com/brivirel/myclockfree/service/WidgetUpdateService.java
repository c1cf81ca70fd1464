/*
 * Runs as a started, unbound service that keeps widgets updated through a WidgetController.
 * Lifecycle, configuration and memory callbacks are forwarded to the controller, which is created
 * in onCreate() and given this service's clock listener. The listener refreshes the widgets each
 * minute and stops the service once the controller reports idle.
 */
package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.format.Time;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.listener.ClockListener;

public class WidgetUpdateService extends Service {

    public WidgetController controller;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller exists only after onCreate(), and every other callback uses it.
        controller = new WidgetController(this);
        controller.setClockListener(clockListener);
        controller.onCreate();
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        controller.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        controller.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    public ClockListener clockListener = new ClockListener() {

        @Override
        public void onDayChanged(Time currentTime) {
        }

        @Override
        public void onHourChanged(Time currentTime) {
        }

        @Override
        public void onTick(Time currentTime) {
            // The idle check runs on every tick, so the service can stop without waiting for a
            // minute change.
            stopIfIdle();
        }

        @Override
        public void onMinuteChanged(Time currentTime) {
            controller.updateWidgets();
            // After refreshing, the idle check runs here only when no widgets remain.
            if (!controller.hasWidgets()) {
                stopIfIdle();
            }
        }
    };

    public void stopIfIdle() {
        if (controller.isIdle()) {
            stopSelf();
        }
    }

}
