/*
 * Runs visit annotation as a GcmNetworkManager task. runTask reads the verification flag from the
 * task extras and loads the sensor config. Only when a config exists does it wire up user data, an
 * AppContext tagged with the VISIT parent type, an event item source, a PeriodicServiceScheduler
 * and a VisitAnnotatorManager, and hand them to a VisitAnnotatorTask. The task's boolean result
 * chooses between RESULT_SUCCESS and RESULT_FAILURE, and a missing config is reported as success.
 * The package-private factory methods are marked VisibleForTesting so tests can replace each
 * collaborator.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import android.app.AlarmManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.GenericEventItemSource;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

public class VisitAnnotatorGcmService extends BaseGcmTaskService {

    public static final String TAG = "VisitAnnotatorGcmService";

    /**
     * Left empty because runTask builds everything it needs on each run.
     */
    @Override
    public void initializeTask(QuinoaContext quinoaContext)
    {
    }

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Annotating visits");
        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.SERVICE_START, VisitAnnotatorGcmService.class, "runTask");

        int gcmTaskResult = GcmNetworkManager.RESULT_SUCCESS;
        // Stays false when the task has no extras or the key is absent.
        boolean collectionVerification = false;
        Bundle extras = taskParams.getExtras();
        if (extras != null) {
            collectionVerification = extras.getBoolean("data_collection_verification_extra", false);
        }

        // Tracing follows the verification flag on every run: it is enabled when the flag is set
        // and disabled otherwise.
        Tracer.setEnabled(collectionVerification);

        QuinoaContext quinoaContext = getQuinoaContext();
        SensorConfigSettings sensorConfigSettings = loadConfig(quinoaContext);
        // Without a config nothing is annotated and the result stays RESULT_SUCCESS, so a skipped
        // run is not reported as a failure.
        if (sensorConfigSettings != null)
        {
            UserDataManager userDataManager = getUserDataManager(quinoaContext);
            AppContext appContext = getApplicationContext(quinoaContext, sensorConfigSettings, userDataManager);
            GenericEventItemSource eventItemSource = new GenericEventItemSource(appContext, TAG);
            PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
            VisitAnnotatorManager visitAnnotatorManager = VisitAnnotatorManager.build(
                    quinoaContext, eventItemSource, userDataManager);

            // The verification flag is passed on to the task, so the task also knows whether this
            // is a verification run.
            boolean success = getVisitAnnotatorTask(quinoaContext, visitAnnotatorManager,
                    periodicServiceScheduler).doJob(collectionVerification);
            tracer.trace("Success: " + success);
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, VisitAnnotatorGcmService.class, "runTask", "success: " + success);

            // Only a false result from doJob changes the returned code; any other path returns
            // RESULT_SUCCESS.
            if (!success) gcmTaskResult = GcmNetworkManager.RESULT_FAILURE;
        }
        else
        {
            tracer.trace("No config found visit annotating job skipped.");
        }

        return gcmTaskResult;
    }

    /**
     * Each call builds a fresh task with its own DataCollectionVerification and an
     * EventDataDirectory over the REGULAR event directory.
     */
    @NonNull VisitAnnotatorTask getVisitAnnotatorTask(QuinoaContext context,
                                                 VisitAnnotatorManager visitAnnotatorManager,
                                                 PeriodicServiceScheduler periodicServiceScheduler)
    {
        return new VisitAnnotatorTask(context, visitAnnotatorManager,
                new DataCollectionVerification(context),
                new EventDataDirectory(context.getEventDirectory(EventType.REGULAR)),
                periodicServiceScheduler);
    }

    /**
     * Combines the config id, the app id and version, and the user's ids and ad-tracking settings
     * into one AppContext whose parent event type is VISIT. The settings must be non-null, which
     * runTask checks before calling.
     */
    @VisibleForTesting(otherwise = 0) AppContext getApplicationContext(QuinoaContext quinoaContext,
                                                SensorConfigSettings sensorConfigSettings,
                                                UserDataManager userDataManager) {
        AppContext appContext = new AppContext
                .Builder(sensorConfigSettings.getConfigId(),
                quinoaContext.getAppId(),
                quinoaContext.getAppVersion(),
                userDataManager.getUserId(),
                ParentEventType.VISIT)
                .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                .build();
        return appContext;
    }

    /**
     * Returns null both when the provider has no status result and when that result holds no
     * settings, and runTask treats either case as having no config.
     */
    @Nullable @VisibleForTesting(otherwise = 0) SensorConfigSettings loadConfig(QuinoaContext context)
    {
        ConfigSettingsStatusResult configSettingsStatusResult = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
        return configSettingsStatusResult != null ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    @VisibleForTesting(otherwise = 0) DataCollectionVerification getDataCollectionVerification(QuinoaContext quinoaContext) {
        return new DataCollectionVerification(quinoaContext);
    }
    /**
     * Builds the scheduler's dependencies from the context: its AlarmManager and
     * GcmNetworkManager, a ScheduledServiceManager using a new TimeHelper, a
     * QuinoaNotificationManager with its validator, and a fresh DataCollectionVerification.
     */
    @VisibleForTesting(otherwise = 0) PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationValidator quinoaNotificationValidator = new QuinoaNotificationValidator();
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext,
                quinoaNotificationValidator);
        PeriodicServiceScheduler periodicServiceScheduler = new PeriodicServiceScheduler(quinoaContext,
                alarmManager, gcmNetworkManager, scheduledServiceManager,
                quinoaNotificationManager, new DataCollectionVerification(quinoaContext));

        return periodicServiceScheduler;
    }
}
