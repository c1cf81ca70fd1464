/*
 * Runs visit annotation as a platform JobService on API 22 and above. doWork holds
 * EventUploadingTask.EVENT_FILES_LOCK for the whole run. It reads the verification flag and repeat
 * interval from the job extras and reschedules itself on API 22 and 23. Then, when a sensor config
 * exists, it builds the same chain of user data, AppContext, event item source and
 * VisitAnnotatorManager that feeds a VisitAnnotatorTask. The job finishes without a retry request
 * whether annotation succeeds, fails or is skipped.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import android.app.AlarmManager;
import android.app.job.JobParameters;
import android.os.Build;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.GenericEventItemSource;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SenseJobService;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingTask;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

@RequiresApi(api = 22)
public class VisitAnnotatorJobService extends SenseJobService
{
    public static final String TAG = "VisitAnnotatorJobService";

    @Override
    public void doWork(JobParameters params)
    {
        // Waits until no other code synchronized on this lock is running, so annotation never
        // overlaps that code while it works on event files.
        synchronized (EventUploadingTask.EVENT_FILES_LOCK)
        {
            tracer.trace("Annotating visits job");
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.SERVICE_START, getClass(), "run");

            boolean collectionVerification = false;
            // Default interval of 28800 seconds converted to milliseconds. It is kept when the job
            // has no extras or the extras lack the interval key.
            long jobTimeInMillis = TimeConstants.MILLISECOND.fromSeconds(28800L);
            PersistableBundle extras = params.getExtras();
            if (extras != null)
            {
                collectionVerification = extras.getBoolean("data_collection_verification_extra", false);
                // Uses the interval stored with the job when present, falling back to the default
                // above.
                jobTimeInMillis = extras.getLong("SenseJobService_job.interval.bundle.key", jobTimeInMillis);
            }

            Tracer.setEnabled(collectionVerification);

            QuinoaContext quinoaContext = getQuinoaContext();
            PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
            // The reschedule happens before the config check, so the next run is queued even when
            // this run is skipped for lack of a config. Verification runs never reschedule.
            if (!collectionVerification && Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT < 24) {
                // On API 22 and 23 the next run is scheduled manually
                tracer.trace("rescheduling VisitAnnotator in " + jobTimeInMillis + "s");
                periodicServiceScheduler.scheduleDelayedJobVisitAnnotating(jobTimeInMillis);
            }
            SensorConfigSettings sensorConfigSettings = loadConfig(quinoaContext);
            if (sensorConfigSettings != null)
            {
                UserDataManager userDataManager = getUserDataManager(quinoaContext);
                AppContext appContext = getApplicationContext(quinoaContext, sensorConfigSettings, userDataManager);
                GenericEventItemSource eventItemSource = new GenericEventItemSource(appContext, TAG);
                VisitAnnotatorManager visitAnnotatorManager = VisitAnnotatorManager.build(
                        quinoaContext, eventItemSource, userDataManager);
                // The result is only traced and logged; it does not affect how the job is
                // finished.
                boolean isSuccessful = getVisitAnnotatorTask(quinoaContext, visitAnnotatorManager,
                        periodicServiceScheduler).doJob(collectionVerification);

                tracer.trace("Success: " + isSuccessful);
                GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, getClass(), "runTask", "success: " + isSuccessful);
                // Passing false requests no retry, even when annotation reported failure.
                jobFinished(params, false);
            }
            else
            {
                tracer.trace("No config found visit annotating job skipped.");
                // A run without a config is finished the same way, with no retry requested.
                jobFinished(params, false);
            }
        }
    }

    /**
     * Returning false asks the system not to reschedule the job when it is stopped early.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        return false;
    }

    /**
     * Same dependency wiring as the GCM service: AlarmManager and GcmNetworkManager from the
     * context, a ScheduledServiceManager using a new TimeHelper, a QuinoaNotificationManager with
     * its validator, and a fresh DataCollectionVerification.
     */
    @VisibleForTesting(otherwise = 0) PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext context)
    {
        AlarmManager alarmManager = context.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = context.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(context,
                timeHelper);
        QuinoaNotificationValidator quinoaNotificationValidator = new QuinoaNotificationValidator();
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(context,
                quinoaNotificationValidator);
        PeriodicServiceScheduler periodicServiceScheduler = new PeriodicServiceScheduler(context,
                alarmManager, gcmNetworkManager, scheduledServiceManager,
                quinoaNotificationManager, new DataCollectionVerification(context));
        return periodicServiceScheduler;
    }


    /**
     * Builds an AppContext with parent event type VISIT from the config id, app id and version,
     * and the user's ids and ad-tracking settings. It is only called after doWork has confirmed
     * the settings are non-null.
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
     * Returns a new UserDataManager on each call, and tests can override it to supply their own.
     */
    @NonNull @VisibleForTesting(otherwise = 0) UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    /**
     * Builds a fresh task per run, with the REGULAR event directory and its own
     * DataCollectionVerification alongside the given manager and scheduler.
     */
    @NonNull @VisibleForTesting(otherwise = 0) VisitAnnotatorTask getVisitAnnotatorTask(QuinoaContext context,
                                                            VisitAnnotatorManager visitAnnotatorManager,
                                                            PeriodicServiceScheduler periodicServiceScheduler)
    {
        return new VisitAnnotatorTask(context, visitAnnotatorManager,
                new DataCollectionVerification(context),
                new EventDataDirectory(context.getEventDirectory(EventType.REGULAR)),
                periodicServiceScheduler);
    }
}
