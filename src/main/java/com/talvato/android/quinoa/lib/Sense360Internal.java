/*
 * Entry points that initialise, start, stop and restart data collection, all built from a
 * QuinoaContext wrapping the caller's context. init keeps the application context in a static
 * field that getApplicationContext exposes, and Tracer reads it when recording errors. start
 * returns early with a result code when SdkManager reports the SDK inactive or permanently
 * stopped. Otherwise it makes sure a user ID is stored and hands over to ServiceController for the
 * keep-alive alarm and the collector service. stop undoes each piece of scheduling, marks the SDK
 * as not started and clears the static context. restart repeats the same checks and then calls
 * start.
 */
package com.talvato.android.quinoa.lib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.errors.TopLevelExceptionHandlerHelper;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.NotificationRefresherController;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.WifiReconnectWaitScheduler;

public final class Sense360Internal {
    private static final Tracer TRACER = new Tracer("Sense360");

    /**
     * Minimum spacing, seven days' worth of milliseconds, between two schedulings of the
     * device-info task; shouldLogDeviceInfo passes it to the interval controller.
     */
    private static final long LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TRIGGER_INTERVAL_MS = TimeConstants.DAY.numMs(7);

    /**
     * Only storeContextStatically and the testing setter write this field, and the first of them
     * stores the application context, not the caller's own context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Sense360Internal() {
        // no instances
    }

    /**
     * Initialises the Sense 360 library.
     *
     * @param context The application context of the calling application.
     */
    static void init(@NonNull final Context context) {
        // Only the first call stores a context; any later init keeps the stored one until stop
        // clears it.
        storeContextStatically(context);
        // Runs after the context is stored, because Tracer.reportError records error events only
        // while getApplicationContext is non-null.
        TopLevelExceptionHandlerHelper.createTopLevelExceptionHandler();
    }

    /**
     * Starts the Sense 360 collection process.
     *
     * @param context The application context of the calling application
     * @return int The result code of the starting process (0 on success).
     */
    static int start(final Context context, boolean trackDevice, boolean debugMode) {
        // Any exception is logged as a warning and falls through to the shared result 1.
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);

            // restart always passes true here, so the device-info task is only skipped when the
            // caller asks for it.
            if (trackDevice) {
                logDeviceInfoAndCheckSdkState(quinoaContext);
            }

            SdkManager sdkManager = new SdkManager(quinoaContext);
            // Set before the state checks, so the flag applies even when start returns 4 or 3.
            sdkManager.setInDebugMode(debugMode);
            // The remote-deactivation check comes first, so an SDK that is both deactivated and
            // permanently stopped reports 4.
            if (!sdkManager.isSdkActive()) {
                TRACER.traceProductionDebugLog("Could not start since Quinoa SDK was deactivated remotely");
                return 4;
            }

            if (sdkManager.isPermanentlyStopped()) {
                TRACER.traceProductionDebugLog("Could not start since Quinoa SDK is in permanently stopped state");
                return 3;
            }

            TRACER.traceProductionDebugLog("Starting Quinoa SDK");
            UserDataManager userManager = new UserDataManager(quinoaContext);
            String appId = quinoaContext.getAppId();
            String userId = userManager.getUserId();

            // A false result leaves the method through the final return, so the caller gets 1.
            if (shouldStart(appId, userId)) {
                return startService(quinoaContext, userId);
            } else {
                TRACER.trace("Not starting since app is Quinoa and no email");
            }
        } catch (Exception e) {
            TRACER.traceWarning("start", e);
        }

        // Result 1 covers both a refusal by shouldStart and an exception thrown anywhere above.
        return 1;
    }

    /**
     * Stops the Sense 360 collection process.
     *
     * @param context The application context of the calling application
     */
    static void stop(final Context context) {
        // Teardown order: services first, then the periodic schedules, the wifi wait, the
        // notification refresher and the visit detector, and finally the started flag.
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            UserDataManager userManager = new UserDataManager(quinoaContext);
            DeviceServices deviceServices = new DeviceServices(quinoaContext);
            PermissionChecker permissionChecker = new PermissionChecker(new PermissionUtils(), false);
            ServiceController serviceController = new ServiceController(quinoaContext, userManager, deviceServices, permissionChecker);
            // Cancels the keep-alive alarm before stopping the service, so the alarm cannot start
            // the collector again.
            serviceController.disableCollectorService();
            serviceController.disableContinuousEventsService();

            AlarmManager alarmManager = quinoaContext.getAlarmManager();
            GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
            TimeHelper timeHelper = new TimeHelper();
            ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
            QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator());
            PeriodicServiceScheduler periodicServiceScheduler = new PeriodicServiceScheduler(quinoaContext, alarmManager,
                                                                gcmNetworkManager, scheduledServiceManager,
                                                                quinoaNotificationManager, new DataCollectionVerification(quinoaContext));
            // Uses the same scheduler wiring as Sense360Triggers, so the schedules cancelled here
            // are the ones created there.
            periodicServiceScheduler.cancelAll();
            new WifiReconnectWaitScheduler(timeHelper).stopWaiting(quinoaContext);

            NotificationRefresherController refresherController = new NotificationRefresherController(quinoaContext, timeHelper);
            refresherController.stopRefreshing();

            VisitDetectorBuilder.build(quinoaContext).stop();
            SdkManager sdkManager = new SdkManager(quinoaContext);
            // Counterpart of setSdkStarted(true) in startService.
            sdkManager.setSdkStarted(false);
        } catch (Exception e) {
            TRACER.traceWarning("stop", e);
        } finally {
            // In finally so the context is cleared even if a teardown step throws. After this
            // getApplicationContext returns null, and Tracer stops recording error events until
            // init runs again.
            resetContext();
        }
    }

    /**
     * Restarts the Sense 360 collection process
     *
     * @param context The application context of the calling application
     * @return int The result code of the starting process (0 on success).
     */
    static int restart(final Context context) {
        // Stays 1 if an exception is thrown before any branch assigns a code.
        int result = 1;
        try {
            TRACER.traceProductionDebugLog("Restarting Quinoa SDK");
            QuinoaContext quinoaContext = new QuinoaContext(context);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            if (!sdkManager.isSdkActive()) {
                // The device-info task is still scheduled here, within its seven-day limit, even
                // though restart then reports 4.
                logDeviceInfoAndCheckSdkState(quinoaContext);

                TRACER.traceProductionDebugLog("Could not restart since Quinoa SDK was deactivated remotely");
                result = 4;
            } else if (sdkManager.isPermanentlyStopped()) {
                TRACER.traceProductionDebugLog("Could not restart since Quinoa SDK is in permanently stopped state");
                result = 3;
            } else {
                // start repeats the active and stopped checks itself, then tracks the device and
                // reuses the debug mode that SdkManager reports.
                result = start(context, true, sdkManager.isInDebugMode());
            }
        } catch (Exception e) {
            TRACER.traceWarning("restart", e);
        }

        return result;
    }

    /**
     * True for any other app ID. For the app ID "com.talvato.android.quinoa" it is true only with
     * a non-empty user ID: that app ID with "" returns false, so start returns 1.
     */
    private static boolean shouldStart(String appId, String userEmail) {
        return !"com.talvato.android.quinoa".equals(appId) || !TextUtils.isEmpty(userEmail);
    }

    private static int startService(QuinoaContext quinoaContext, String userId) {
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        PermissionChecker permissionChecker = new PermissionChecker(new PermissionUtils(), false);
        ServiceController serviceController = new ServiceController(quinoaContext, userDataManager, deviceServices, permissionChecker);

        // With no stored ID, the device's Sense ID is saved as the user ID. canStartService then
        // reads it back, so its empty-ID check (code 8) passes as long as the save succeeded.
        if (TextUtils.isEmpty(userId)) {
            deviceServices = new DeviceServices(quinoaContext);
            userId = deviceServices.getSenseId();
            userDataManager.saveUserId(userId);
        }

        // Runs before canStartService, so the keep-alive alarm is scheduled even when the start
        // checks fail.
        serviceController.enableKeepAlive();

        TRACER.traceProductionDebugLog("Attempting to enable collector service for Quinoa SDK for user " + userId);
        int result = serviceController.canStartService();
        // Only code 0 marks the SDK as started and launches the collector; any other code is
        // returned to the caller unchanged.
        if (result == 0) {
            new SdkManager(quinoaContext).setSdkStarted(true);
            serviceController.enableCollectorService();
        } else {
            TRACER.traceProductionDebugLog("Failed to enable collector service with result code: " + result);
        }

        return result;
    }

    /**
     * Schedules a one-off GcmNetworkManager task for ConfigDownloadService, tagged with the same
     * key the interval check uses.
     */
    private static void logDeviceInfoAndCheckSdkState(QuinoaContext quinoaContext) {
        if (shouldLogDeviceInfo(quinoaContext)) {
            final OneoffTask oneoffTask = GcmNetworkManagerHelper.buildOneoffTask(ConfigDownloadService.class,
                    "LogDeviceInfoAndCheckSdkState");
            quinoaContext.getGcmNetworkManager().schedule(oneoffTask);
        } else {
            TRACER.trace("Skipping Log Device Info and Check Sdk State request");
        }
    }

    /**
     * A fresh controller each call, keyed by the task name, so the seven-day spacing depends only
     * on what that controller keeps under the key.
     */
    private static boolean shouldLogDeviceInfo(QuinoaContext quinoaContext) {
        EventTriggerByIntervalController controller = new EventTriggerByIntervalController(quinoaContext, new TimeHelper());
        return controller.canTrigger("LogDeviceInfoAndCheckSdkState",
                LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TRIGGER_INTERVAL_MS);
    }

    /**
     * When a context is already stored the argument is ignored.
     */
    private static void storeContextStatically(Context newContext) {
        if (context == null) {
            context = newContext.getApplicationContext();
        }
    }

    private static void resetContext() {
        context = null;
    }

    /**
     * Returns null before init and after stop.
     */
    public static Context getApplicationContext() {
        return context;
    }

    /**
     * Overwrites any stored context and keeps the given object as it is, without converting it to
     * the application context.
     */
    public static void storeContextStaticallyForTesting(Context newContext) {
        Sense360Internal.context = newContext;
    }
}
