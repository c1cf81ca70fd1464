// Stand-in for Google Play services' GCM Network Manager (play-services-gcm, which no registry
// serves): the service a scheduled task runs on. GcmNetworkManager starts it with ACTION_TASK_READY
// (tag and extras in the intent) when a task is due; the task runs on a worker thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";
    public static final String SERVICE_PERMISSION = "com.google.android.gms.permission.BIND_NETWORK_TASK_SERVICE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    static final String EXTRA_PERIODIC = "periodic";

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_TASK_READY.equals(intent.getAction())) {
            final boolean periodic = intent.getBooleanExtra(EXTRA_PERIODIC, false);
            final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG), intent.getBundleExtra(EXTRA_EXTRAS));
            // Each run gets a new thread of its own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int result = onRunTask(params);
                    if (!periodic) {
                        GcmNetworkManager.getInstance(GcmTaskService.this).oneoffDone(getClass().getName(), params.getTag());
                    }
                    if (result == GcmNetworkManager.RESULT_RESCHEDULE) {
                        GcmNetworkManager.getInstance(GcmTaskService.this).retry(getClass(), params);
                    }
                    stopSelf(startId);
                }
            }, "GcmTask[" + params.getTag() + "]").start();
        } else if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
            // Called only when the service is started with SERVICE_ACTION_INITIALIZE, whereas Play
            // services calls onInitializeTasks after it or the app is updated, because scheduled
            // tasks are dropped then.
            onInitializeTasks();
            stopSelf(startId);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
