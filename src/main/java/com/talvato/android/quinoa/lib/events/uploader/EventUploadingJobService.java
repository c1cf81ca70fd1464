/*
 * Runs one event upload each time JobScheduler starts this job, in doWork. It reads the
 * verification flag and the interval from the job's extras and switches tracing on to match. Below
 * API 24, a normal run schedules the next run before it uploads. The upload itself is done by
 * EventUploadingTask. The run time is then saved under TAG and the job is finished without asking
 * for a retry.
 */
package com.talvato.android.quinoa.lib.events.uploader;

import android.app.job.JobParameters;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.SenseJobService;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;

/**
 * The event upload job (API 22 and later). On API 22-23 the job is one-shot, so each run schedules
 * the next one.
 */
@RequiresApi(api = 22)
public class EventUploadingJobService extends SenseJobService {
    public static final String TAG = "EventUploadingJobService";

    @Override
    public void doWork(JobParameters params) {
        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.SERVICE_START, getClass(), "doWork");
        boolean verification = false;
        // Default interval of 28800 seconds, that is 8 hours, used when the extras are missing or
        // have no interval key.
        long intervalMs = TimeConstants.MILLISECOND.fromSeconds(28800L);
        PersistableBundle extras = params.getExtras();
        if (extras != null) {
            verification = extras.getBoolean("data_collection_verification_extra", false);
            intervalMs = extras.getLong(JOB_INTERVAL_BUNDLE_KEY, intervalMs);
        }
        Tracer.setEnabled(verification);
        QuinoaContext quinoaContext = getQuinoaContext();
        // The next run is scheduled before the upload, so an upload that fails or throws still
        // leaves it queued. A verification run schedules nothing.
        if (!verification && Build.VERSION.SDK_INT < 24) {
            createPeriodicServiceScheduler(quinoaContext).scheduleDelayedJobEventUploading(intervalMs);
        }
        boolean success = new EventUploadingTask(quinoaContext, getDataCollectionVerification(quinoaContext)).doJob(verification);
        tracer.trace("Success: " + success);
        new ScheduledServiceManager(quinoaContext, new TimeHelper()).saveLastExecutionTime(TAG);
        // needsReschedule is false even when the upload failed, so any retry comes only from the
        // next scheduled run.
        jobFinished(params, false);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    private PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        return new PeriodicServiceScheduler(quinoaContext, quinoaContext.getAlarmManager(), quinoaContext.getGcmNetworkManager(),
                new ScheduledServiceManager(quinoaContext, new TimeHelper()),
                new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator()),
                getDataCollectionVerification(quinoaContext));
    }
}
