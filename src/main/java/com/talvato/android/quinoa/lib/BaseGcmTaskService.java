package com.talvato.android.quinoa.lib;

import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Base of the SDK's GCM task services: initialises the SDK, runs the task with errors traced
 * (an exception counts as RESULT_FAILURE) and gives the Quinoa context and user data. Started
 * with ACTION_INSTANT_RUN (where JobScheduler is missing), it runs the task at once with the
 * intent's extras.
 */
public abstract class BaseGcmTaskService extends GcmTaskService {
    public static final String ACTION_INSTANT_RUN = "action_instant_run";

    protected final Tracer tracer = new Tracer(getClass().getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Sense360Internal.init(getApplicationContext());
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    /**
     * Called after an app or Play services update, when scheduled tasks are lost.
     */
    public abstract void initializeTask(QuinoaContext quinoaContext);

    public abstract int runTask(TaskParams taskParams);

    @Override
    public void onInitializeTasks() {
        try {
            initializeTask(getQuinoaContext());
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        try {
            return runTask(taskParams);
        } catch (Exception e) {
            tracer.traceError(e);
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_INSTANT_RUN.equals(intent.getAction())) {
            final TaskParams params = new TaskParams(ACTION_INSTANT_RUN, intent.getExtras());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onRunTask(params);
                    stopSelf(startId);
                }
            }, getClass().getSimpleName()).start();
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public QuinoaContext getQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    public UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }
}
