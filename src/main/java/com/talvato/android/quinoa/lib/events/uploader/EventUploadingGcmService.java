/*
 * Runs one event upload each time GcmNetworkManager fires this task. The verification flag from
 * the task's extras switches tracing on and is passed to EventUploadingTask, which does the upload
 * and may show a notification. The run time is then saved under TAG whether or not the upload
 * worked.
 */
package com.talvato.android.quinoa.lib.events.uploader;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

/**
 * The event upload task where JobScheduler is missing (before API 22).
 */
public class EventUploadingGcmService extends BaseGcmTaskService {
    public static final String TAG = "EventUploadingGcmService";

    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
    }

    @Override
    public int runTask(TaskParams taskParams) {
        Bundle extras = taskParams.getExtras();
        // Missing extras count as a normal run, not a verification run.
        boolean verification = extras != null && extras.getBoolean("data_collection_verification_extra", false);
        Tracer.setEnabled(verification);
        QuinoaContext quinoaContext = getQuinoaContext();
        boolean success = new EventUploadingTask(quinoaContext, new DataCollectionVerification(quinoaContext)).doJob(verification);
        new ScheduledServiceManager(quinoaContext, new TimeHelper()).saveLastExecutionTime(TAG);
        // A failed upload returns RESULT_RESCHEDULE, so GcmNetworkManager runs the task again
        // later.
        return success ? GcmNetworkManager.RESULT_SUCCESS : GcmNetworkManager.RESULT_RESCHEDULE;
    }
}
