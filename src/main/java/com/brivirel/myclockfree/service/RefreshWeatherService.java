package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Before Android O, ServiceManager.requestWeatherRefresh starts this service (extra FORCE): the
 * weather is refreshed on a worker thread, then the service stops.
 */
public class RefreshWeatherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final boolean force = intent != null && intent.getBooleanExtra("FORCE", false);
        final WeatherRefresher refresher = new WeatherRefresher(this);
        refresher.initialize();
        new Thread(() -> {
            refresher.refresh(force);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
