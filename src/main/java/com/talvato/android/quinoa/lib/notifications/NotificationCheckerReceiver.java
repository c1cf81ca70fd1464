package com.talvato.android.quinoa.lib.notifications;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

import java.util.Calendar;

/**
 * ACTION_REFRESH reposts the current notification. Any other action, including a null one, runs
 * the regular check-and-send path.
 */
public class NotificationCheckerReceiver extends BaseNotificationReceiver {

    public static final String TAG = "NotificationCheckerReceiver";

    private static final Tracer TRACER = new Tracer("NotificationCheckerReceiver");

    static final String ACTION_REFRESH = "com.talvato.android.quinoa.lib.intent.action.REFRESH_NOTIFICATION";

    public NotificationCheckerReceiver() {
        super("NotificationCheckerReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        // equals is called on the constant, so a null action is handled without an exception.
        boolean isRefreshAction = ACTION_REFRESH.equals(intent.getAction());
        TRACER.trace((isRefreshAction ? "Refreshing" : "Checking for") + " notification");

        QuinoaContext quinoaContext = getQuinoaContext(context);
        if (isRefreshAction) {
            processNotificationRefreshing(quinoaContext);
        } else {
            processRegularNotificationSending(quinoaContext);
        }
    }

    /**
     * This method loads the notification and ensures it is valid and can be shown.
     * If it passed the validation, it checks whether current time doesn't happen to be within
     * restricted time window.
     *
     * If it is not, it send the notification to the Android OS to show it to the user,
     * starts next service to start showing refreshed notifications if enabled,
     * and notifies clients that notification has been sent.
     *
     * @param quinoaContext QuinoaContext for the component
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void processRegularNotificationSending(QuinoaContext quinoaContext) {
        // Checks run in this order: notification validity, SDK permission to show surveys, the
        // system notification setting, then the restricted window. Each skip saves the last
        // execution time and stores an event (5, 6 or 7), except that no event is stored when no
        // notification is stored. A reschedule for the restricted window does neither.
        TimeHelper timeHelper = getTimeHelper();
        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationManager quinoaNotificationManager = getQuinoaNotificationManager(quinoaContext);
        QuinoaNotification quinoaNotification = quinoaNotificationManager.loadNotification();
        // The loaded notification goes to the validator as is. Whether it is null is left to the
        // validator.
        if (!getQuinoaNotificationValidator().isValidToShow(quinoaNotification)) {
            TRACER.trace("No valid notification found. Skipping execution...");

            if (quinoaNotification != null) {
                saveAndSendEvent(quinoaContext,
                        quinoaNotification.getId(),
                        5);
            }
            scheduledServiceManager.saveLastExecutionTime(TAG);
        } else if (!getSdkManager(quinoaContext).canShowSurveyNotifications()) {
            TRACER.trace("Showing survey notifications is disabled. Skipping execution...");

            saveAndSendEvent(quinoaContext,
                    quinoaNotification.getId(),
                    6);
            scheduledServiceManager.saveLastExecutionTime(TAG);
        } else if (!areNotificationsEnabled(quinoaContext)) {
            TRACER.trace("Permission denied on notifications. Skipping execution...");

            saveAndSendEvent(quinoaContext,
                    quinoaNotification.getId(),
                    7);
            scheduledServiceManager.saveLastExecutionTime(TAG);
        } else {
            ConfigProvider configProvider = getConfigLoader();
            // Both hours are read from config on every run, with -1 when a key is not configured.
            if (timeHelper.isWithinRestrictedTimeWindow(Calendar.getInstance(),
                    getRestrictedTimeHour(configProvider,
                            "restrictedStartTimeHour"),
                    getRestrictedTimeHour(configProvider,
                            "restrictedEndTimeHour"))) {
                TRACER.trace("Rescheduling notification showing because current time is within restricted time window...");

                PeriodicServiceScheduler periodicServiceScheduler =
                        getPeriodicServiceScheduler(quinoaContext, scheduledServiceManager);
                // Only the checker is moved past the window. The notification itself is not
                // posted.
                periodicServiceScheduler.rescheduleNotificationCheckerOutsideRestrictedTimeWindow();
            } else {
                TRACER.trace("Sending notification");

                // Order on success: post the notification, start refreshing, notify clients, store
                // event 1, then save the last execution time.
                getNotificationSender(quinoaContext, configProvider).send(quinoaNotification);

                getNotificationRefresherController(quinoaContext,
                        configProvider,
                        timeHelper).attemptToStartRefreshing();

                notifyClients(quinoaContext.getContext(),
                        new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_SENT"));
                saveAndSendEvent(quinoaContext,
                        quinoaNotification.getId(),
                        1);
                scheduledServiceManager.saveLastExecutionTime(TAG);
            }
        }
    }

    /**
     * This method tries to send the notification to Android OS to show it to the user, and if
     * successful, continue showing refreshed notifications to the user if enabled.
     * Within the restricted time window the refresh is rescheduled instead.
     *
     * @param quinoaContext QuinoaContext for the component
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void processNotificationRefreshing(QuinoaContext quinoaContext) {
        // Unlike the regular path, skips here store no event and save no last execution time.
        QuinoaNotificationManager quinoaNotificationManager = getQuinoaNotificationManager(quinoaContext);
        QuinoaNotification quinoaNotification = quinoaNotificationManager.loadNotification();
        if (!getQuinoaNotificationValidator().isValidToShow(quinoaNotification)) {
            TRACER.trace("No valid notification found. Skipping execution...");
        } else if (!getSdkManager(quinoaContext).canShowSurveyNotifications()) {
            TRACER.trace("Refreshing survey notifications is disabled. Skipping execution...");
        } else {
            TimeHelper timeHelper = getTimeHelper();
            ConfigProvider configProvider = getConfigLoader();
            NotificationRefresherController notificationRefresherController =
                    getNotificationRefresherController(quinoaContext,
                            configProvider,
                            timeHelper);
            // The time and both hours are read once, so the window check and the reschedule use
            // the same bounds.
            Calendar now = Calendar.getInstance();
            int restrictedStartWindowTimeHour =
                    getRestrictedTimeHour(configProvider,
                            "restrictedStartTimeHour");
            int restrictedEndWindowTimeHour =
                    getRestrictedTimeHour(configProvider,
                            "restrictedEndTimeHour");
            if (timeHelper.isWithinRestrictedTimeWindow(now,
                    restrictedStartWindowTimeHour,
                    restrictedEndWindowTimeHour)) {
                TRACER.trace("Rescheduling notification refreshing because current time is within restricted time window...");

                // The next refresh time is computed from the same window bounds, under the
                // controller's name and with interval 0.
                notificationRefresherController
                        .scheduleRefreshingAtTime(getScheduledServiceManager(quinoaContext, timeHelper)
                                .computeFirstFireTimeInMillis("NotificationRefresherController",
                                        0L,
                                        restrictedStartWindowTimeHour,
                                        restrictedEndWindowTimeHour));
            } else {
                TRACER.trace("Sending notification");

                getNotificationSender(quinoaContext, configProvider).send(quinoaNotification);

                // Refreshing continues only after a successful post. Action id 4 marks a refreshed
                // notification.
                notificationRefresherController.attemptToContinueRefreshing();

                saveAndSendEvent(quinoaContext,
                        quinoaNotification.getId(),
                        4);
            }
        }
    }

    /**
     * Get the restricted hour for the specific key
     *
     * @param configProvider ConfigProvider to read restricted hours from config
     * @param key            Key to get restricted hour for
     * @return Restricted hour for the specific key
     */
    private int getRestrictedTimeHour(ConfigProvider configProvider,
                                      String key) {
        // Returns -1 when the key is absent from the NOTIFICATION config.
        return configProvider.getGeneralConfigValue(
                GeneralConfigType.NOTIFICATION,
                key,
                -1).intValue();
    }

    /**
     * Return ScheduledServiceManager that keeps track of the services'
     * last execution time.
     *
     * @param quinoaContext QuinoaContext for the user and app
     * @param timeHelper    TimeHelper to work with time utility methods
     * @return ScheduledServiceManager
     */
    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext,
                                                       TimeHelper timeHelper) {
        return new ScheduledServiceManager(quinoaContext,
                timeHelper);
    }

    /**
     * Return SdkManager that will help figure out whether survey notifications can be shown.
     *
     * @param quinoaContext QuinoaContext for the user and SDK
     * @return SdkManager
     */
    @VisibleForTesting
    SdkManager getSdkManager(QuinoaContext quinoaContext) {
        return new SdkManager(quinoaContext);
    }

    /**
     * Return QuinoaNotificationManager to deal with loading the notification object.
     *
     * @param quinoaContext QuinoaContext for the user and SDK
     * @return QuinoaNotificationManager
     */
    @VisibleForTesting
    QuinoaNotificationManager getQuinoaNotificationManager(QuinoaContext quinoaContext) {
        // The manager gets its own validator instance, separate from the one used for the checks
        // above.
        return new QuinoaNotificationManager(quinoaContext,
                getQuinoaNotificationValidator());
    }

    /**
     * Get QuinoaNotificationValidator
     * @return QuinoaNotificationValidator
     */
    @VisibleForTesting
    QuinoaNotificationValidator getQuinoaNotificationValidator() {
        return new QuinoaNotificationValidator();
    }

    /**
     * Return ConfigProvider to get configuration values
     *
     * @return ConfigProvider
     */
    @VisibleForTesting
    ConfigProvider getConfigLoader() {
        // ConfigProvider is a shared singleton, so every caller gets the same instance.
        return ConfigProvider.INSTANCE;
    }

    /**
     * Return PeriodicServiceScheduler to deal with periodic service scheduling.
     *
     * @param quinoaContext          QuinoaContext for the user and app
     * @param scheduledServiceManager ScheduledServiceManager to help with scheduling
     * @return PeriodicServiceScheduler
     */
    @VisibleForTesting
    PeriodicServiceScheduler getPeriodicServiceScheduler(QuinoaContext quinoaContext,
                                                         ScheduledServiceManager scheduledServiceManager) {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        // This manager is a separate instance from the one the caller used to load the
        // notification.
        QuinoaNotificationManager quinoaNotificationManager =
                new QuinoaNotificationManager(quinoaContext, getQuinoaNotificationValidator());
        DataCollectionVerification dataCollectionVerification =
                new DataCollectionVerification(quinoaContext);
        return new PeriodicServiceScheduler(quinoaContext,
                alarmManager,
                gcmNetworkManager,
                scheduledServiceManager,
                quinoaNotificationManager,
                dataCollectionVerification);
    }

    /**
     * Return NotificationSender to send the notification to Android OS to show it to the user.
     *
     * @param quinoaContext  QuinoaContext for the user and app
     * @param configProvider ConfigProvider to get configuration values
     * @return NotificationSender
     */
    @VisibleForTesting
    NotificationSender getNotificationSender(QuinoaContext quinoaContext,
                                             ConfigProvider configProvider) {
        return new NotificationSender(quinoaContext,
                configProvider);
    }

    /**
     * Return NotificationRefresherController that deals with notification refreshing,
     * including scheduling the next refresh and attempting to send refreshed
     * notifications.
     *
     * @param quinoaContext  QuinoaContext for the user and app
     * @param configProvider ConfigProvider to get configuration values
     * @param timeHelper     TimeHelper utility class to work with time
     * @return NotificationRefresherController
     */
    @VisibleForTesting
    NotificationRefresherController getNotificationRefresherController(QuinoaContext quinoaContext,
                                                                       ConfigProvider configProvider,
                                                                       TimeHelper timeHelper) {
        return new NotificationRefresherController(quinoaContext,
                timeHelper);
    }

    /**
     * Check if the notifications are enabled
     *
     * @param quinoaContext QuinoaContext for the user and app
     * @return true if notifications are enabled or false otherwise
     */
    @VisibleForTesting
    boolean areNotificationsEnabled(QuinoaContext quinoaContext) {
        // This returns false when the user has turned off this app's notifications in system
        // settings.
        return quinoaContext.getNotificationManagerCompat().areNotificationsEnabled();
    }
}
