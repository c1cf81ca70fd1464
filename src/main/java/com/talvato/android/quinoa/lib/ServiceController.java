/*
 * Checks whether the collector service may start, and turns it and its keep-alive alarm on and
 * off. canStartService returns 0, or the code of the first check that fails. enableKeepAlive
 * schedules a repeating wake-up alarm that fires a PendingIntent for CollectorService with a
 * force-restart extra. disableCollectorService cancels that alarm and then stops the service. All
 * collaborators come from the constructor.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Date;

public class ServiceController {
    private static final Tracer TRACER = new Tracer(ServiceController.class.getSimpleName());

    /**
     * Used both as the first delay and as the repeat interval of the keep-alive alarm: two days.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final long KEEP_ALIVE_TIMEOUT = TimeConstants.DAY.numMs(2);

    private QuinoaContext quinoaContext;
    private UserDataManager userDataManager;
    private DeviceServices deviceServices;
    private PermissionChecker permissionChecker;

    public ServiceController(QuinoaContext quinoaContext, UserDataManager userDataManager, DeviceServices deviceServices,
                             PermissionChecker permissionChecker) {
        this.quinoaContext = quinoaContext;
        this.userDataManager = userDataManager;
        this.deviceServices = deviceServices;
        this.permissionChecker = permissionChecker;
    }

    static boolean isRunningOnProperAndroidVersion() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * Checks run in order and the first failure wins: below Jelly Bean gives 2, empty user ID 8,
     * no Play services 5, no location permission 6, no external-storage write permission 7. An
     * empty ID with location denied therefore gives 8.
     */
    public int canStartService() {
        if (!isRunningOnProperAndroidVersion()) {
            return 2;
        } else if (TextUtils.isEmpty(userDataManager.getUserId())) {
            return 8;
        } else if (!deviceServices.isGooglePlayServicesAvailable()) {
            return 5;
        } else if (!permissionChecker.isLocationGranted(quinoaContext.getContext())) {
            return 6;
        } else if (!permissionChecker.isWriteExternalStorageGranted(quinoaContext.getContext())) {
            return 7;
        }

        return 0;
    }

    void enableCollectorService() {
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class));
    }

    void enableKeepAlive() {
        // Only schedule the keep-alive alarm if no matching pending intent exists yet
        Intent intent = quinoaContext.createIntent(CollectorService.class);
        // FLAG_NO_CREATE returns null when no matching pending intent exists. Repeated calls
        // therefore leave an existing schedule untouched instead of pushing its first firing back.
        if (quinoaContext.createServicePendingIntent(intent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = createPendingIntent(true);

            long currentTime = System.currentTimeMillis();
            // The first firing is at now plus two days, then about every two days. Inexact
            // repeating lets the system batch the alarm.
            long alarmOccurrenceTime = currentTime + KEEP_ALIVE_TIMEOUT;
            quinoaContext.getAlarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmOccurrenceTime, KEEP_ALIVE_TIMEOUT, pendingIntent);

            TRACER.trace("Enabling collector service to be force restarted at " + new Date(alarmOccurrenceTime)
                    + " at interval " + KEEP_ALIVE_TIMEOUT + " ms");
        } else {
            TRACER.trace("Collector service keep alive alarm is already set at interval " + KEEP_ALIVE_TIMEOUT + " ms");
        }
    }

    void disableCollectorService() {
        TRACER.trace("Disabling collector service keep alive alarm");
        disableKeepAlive();
        quinoaContext.stopService(quinoaContext.createIntent(CollectorService.class));
    }

    private void disableKeepAlive() {
        // Rebuilt without the extra. AlarmManager.cancel matches intents with filterEquals, which
        // ignores extras, so this still finds the alarm set by enableKeepAlive.
        PendingIntent pendingIntent = createPendingIntent(false);
        quinoaContext.getAlarmManager().cancel(pendingIntent);

        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
    }

    void disableContinuousEventsService() {
        TRACER.trace("Disabling continuous events service");
        quinoaContext.stopService(quinoaContext.createIntent(ContinuousEventsService.class));
    }

    private PendingIntent createPendingIntent(boolean forceRestartServiceFlag) {
        Intent intent = quinoaContext.createIntent(CollectorService.class);
        if (forceRestartServiceFlag) {
            intent.putExtra("extra_force_restart", true);
        }
        return quinoaContext.createPendingIntent(intent, 0);
    }
}
