/*
 * Runs the configuration download as a GCM network task. runTask reads an optional testing feature
 * from the task extras and uses the task tag to choose between the regular download and the
 * log-device-info-and-check-SDK-state run. It then needs a stored user id, records the run time
 * for regular runs, and asks a ConfigSettingsLoader to download with a ConfigDownloader built for
 * that mode. Testing runs report the outcome as a broadcast, successful log-device runs set a
 * trigger mark, and the task result follows download success. initializeTask re-enables every
 * periodic service, and the package-private factory methods let tests substitute collaborators.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.ConfigDownloadedReceiver;
import com.talvato.android.quinoa.lib.EventTriggerByIntervalController;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Periodic task service which is responsible for downloading config from the server
 */
public class ConfigDownloadService extends BaseGcmTaskService {

    public static final String TAG = "ConfigDownloadService";
    public static final String LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG = "LogDeviceInfoAndCheckSdkState";
    /**
     * Set at the start of runTask; getDownloader, getLoader, getUserDataManager,
     * getScheduledServiceManager and notifyDownloadCompleted read it, so they must run after that
     * assignment.
     */
    private QuinoaContext quinoaContext;

    /**
     * The file name must match the one getLoader passes to ConfigSettingsLoader, or this path
     * would point at a different file than the one written.
     */
    public static File getConfigFilePath(QuinoaContext quinoaContext) {
        return new File(quinoaContext.getFilesDirectoryPath(), "sense-config.json");
    }

    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
        tracer.trace("Google Play Services or app is updated: rescheduling all services");
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.enableAll();
    }

    @Override
    public int runTask(final TaskParams taskParams) {
        // Check if testing feature is required
        TestingFeatureType testingFeature = null;
        Bundle extras = taskParams.getExtras();
        if (extras != null) {
            // The extra holds a serializable TestingFeatureType, the same value
            // notifyDownloadCompleted echoes back; its presence both turns tracing on and marks
            // the run as a test.
            testingFeature = (TestingFeatureType) extras.get("extra_testing_feature");
        }
        // Tracing is switched on for testing runs and switched off for every other run.
        Tracer.setEnabled(testingFeature != null);

        int result = GcmNetworkManager.RESULT_SUCCESS;
        final String tag = taskParams.getTag();
        // The mode is chosen by substring, so any tag that contains the constant, not only an
        // equal one, selects the log-device run.
        final boolean isCheckLogDeviceAndCheckSdkState = tag.contains(LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG);

        final String message = isCheckLogDeviceAndCheckSdkState ? "Starting Logging Device Info" : "Starting Downloading Config";
        tracer.trace(message);

        quinoaContext = getQuinoaContext();
        final UserDataManager userDataManager = getUserDataManager();
        // Without a user id nothing is downloaded and the task reports failure.
        if (!userDataManager.hasUserId()) {
            // Return failure - we cannot execute without user ID
            tracer.traceWarning("Missing user id - skipping execution");
            result = GcmNetworkManager.RESULT_FAILURE;
        } else {
            // If we're not triggered by dev options then just set as scheduled as normal task
            if (testingFeature == null && !isCheckLogDeviceAndCheckSdkState) {
                ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(getTimeHelper());
                scheduledServiceManager.saveLastExecutionTime(ConfigDownloadService.TAG);
            }

            ConfigSettingsLoader loader = getLoader();
            ConfigDownloader downloader = getDownloader(isCheckLogDeviceAndCheckSdkState);
            // The testing feature id goes to the loader, with 0 when no feature is set; the
            // downloader's mode comes from the tag.
            boolean downloadSuccess = loader.download(userDataManager.getUserId(),
                    testingFeature != null ? testingFeature.getId() : 0,
                    downloader);

            // Notify activities of the update
            if (testingFeature != null) {
                // Testing runs report both success and failure, together with the feature that was
                // requested.
                notifyDownloadCompleted(testingFeature, downloadSuccess);
            } else if(isCheckLogDeviceAndCheckSdkState && downloadSuccess ) {
                // Only mark as triggered after a successful download
                EventTriggerByIntervalController eventTriggerController = getEventTriggerController(quinoaContext, getTimeHelper());
                eventTriggerController.setTriggered(LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG);
            }

            result = (downloadSuccess ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_FAILURE);
        }

        return result;
    }

    private void notifyDownloadCompleted(TestingFeatureType testingFeature, boolean downloadSuccess) {
        // Relies on quinoaContext having been set by runTask.
        Intent intent = new Intent(getApplicationContext(), ConfigDownloadedReceiver.class);
        intent.putExtra("extra_success", downloadSuccess);
        intent.putExtra("extra_testing_feature", testingFeature);
        quinoaContext.getContext().sendBroadcast(intent);
    }

    @VisibleForTesting
    ConfigDownloader getDownloader(boolean isCheckLogDeviceAndCheckSdkState) {
        // ConfigDownloader copies this immutable empty list into its own list, so callbacks can
        // still be added to the downloader later.
        List<ConfigUpdateCallback> callbacks = Collections.emptyList();
        return new ConfigDownloader(callbacks,
                quinoaContext,
                new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator()),
                new SdkManager(quinoaContext),
                isCheckLogDeviceAndCheckSdkState);
    }

    @VisibleForTesting
    ConfigSettingsLoader getLoader() {
        // The directory and the file name passed below together give the same path as
        // getConfigFilePath.
        File directory = new File(quinoaContext.getFilesDirectoryPath());
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();

        final ConfigFileReader configFileReader = new ConfigFileReader();
        final TimeHelper timeHelper = new TimeHelper();
        // One notification manager is shared between the scheduler and the loader.
        final QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator());
        PeriodicServiceScheduler periodicServiceScheduler = new PeriodicServiceScheduler(quinoaContext, alarmManager, gcmNetworkManager,
                new ScheduledServiceManager(quinoaContext, timeHelper),
                quinoaNotificationManager,
                new DataCollectionVerification(quinoaContext)
        );
        return new ConfigSettingsLoader(quinoaContext,
                new ConfigFileWriter(),
                periodicServiceScheduler,
                quinoaNotificationManager,
                directory,
                "sense-config.json");
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(TimeHelper timeHelper) {
        return new ScheduledServiceManager(quinoaContext, timeHelper);
    }

    @VisibleForTesting
    PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator());
        return new PeriodicServiceScheduler(quinoaContext, alarmManager, gcmNetworkManager, scheduledServiceManager, quinoaNotificationManager,
                new DataCollectionVerification(quinoaContext));
    }

    @VisibleForTesting
    EventTriggerByIntervalController getEventTriggerController(QuinoaContext quinoaContext,
                                                               TimeHelper timeHelper) {
        return new EventTriggerByIntervalController(quinoaContext, timeHelper);
    }
}
