/*
 * Owns the alarm that ends a wifi wait period. startWaiting schedules a wake-up alarm that starts
 * WifiReconnectWaitAlarmIntentService with the visit type name and the network as JSON.
 * stopWaiting cancels that alarm and its PendingIntent, and isWaiting checks whether such a
 * PendingIntent still exists. The resolver calls isWaiting before stopping a wait, and the alarm
 * service calls stopWaiting before acting.
 */
package com.talvato.android.quinoa.lib.visit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Date;

/**
 * Schedules the wait period alarm that follows a wifi connect/disconnect
 */
public class WifiReconnectWaitScheduler {

    private static final Tracer TRACER = new Tracer("WifiReconnectWaitScheduler");

    /**
     * Source of the current time, passed in so tests can control the trigger time.
     */
    private TimeHelper timeHelper;

    public WifiReconnectWaitScheduler(TimeHelper timeHelper) {
        this.timeHelper = timeHelper;
    }

    /**
     * Scheduling the alarm to notify {@link WifiReconnectWaitAlarmIntentService} after specified time
     */
    public void startWaiting(QuinoaContext quinoaContext, long waitTimeMs, VisitWifiInfo wifiInfo, @NonNull VisitType registerVisitType) {
        // Trigger time is now plus the wait; for example, now at 1,000,000 ms with a 300,000 ms
        // wait fires at 1,300,000 ms wall-clock time.
        Date registerVisitDate = new Date(timeHelper.getCurrentTimeInMills() + waitTimeMs);
        TRACER.trace("Attempting to register " + registerVisitType.description + " at " + registerVisitDate);

        Intent intent = quinoaContext.createIntent(WifiReconnectWaitAlarmIntentService.class);
        intent.putExtra(WifiReconnectWaitAlarmIntentService.EXTRA_REGISTER_VISIT_TYPE, registerVisitType.name());
        // A null network becomes a null extra, which the alarm service reports as missing.
        intent.putExtra(WifiReconnectWaitAlarmIntentService.EXTRA_WIFI_INFO_JSON, convertVisitWifiInfoToJson(wifiInfo));

        PendingIntent pendingIntent = quinoaContext.createPendingIntent(intent, 0);

        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact keeps the trigger from being deferred by alarm batching on KitKat and
            // later, and RTC_WAKEUP wakes the device to deliver it.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, registerVisitDate.getTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, registerVisitDate.getTime(), pendingIntent);
        }
    }

    /**
     * Canceling the alarm to notify {@link WifiReconnectWaitAlarmIntentService}
     */
    public void stopWaiting(QuinoaContext quinoaContext) {
        TRACER.trace("Stopping " + WifiReconnectWaitScheduler.class.getSimpleName());

        PendingIntent pi = quinoaContext.createPendingIntent(WifiReconnectWaitAlarmIntentService.class);

        AlarmManager am = quinoaContext.getAlarmManager();
        am.cancel(pi);
        // Cancelling the PendingIntent as well as the alarm lets the FLAG_NO_CREATE lookup in
        // isWaiting find nothing afterwards.
        pi.cancel();
    }

    /**
     * Checks if there's alarm to notify {@link WifiReconnectWaitAlarmIntentService}
     */
    public boolean isWaiting(QuinoaContext quinoaContext) {
        Intent intent = quinoaContext.createIntent(WifiReconnectWaitAlarmIntentService.class);
        // FLAG_NO_CREATE only looks up an existing PendingIntent, so the check creates nothing.
        return quinoaContext.createServicePendingIntent(intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private String convertVisitWifiInfoToJson(VisitWifiInfo visitWifiInfo) {
        return visitWifiInfo == null ? null : GlobalGson.INSTANCE.toJson(visitWifiInfo);
    }
}
