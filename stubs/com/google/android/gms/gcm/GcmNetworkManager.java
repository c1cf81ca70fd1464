// Stand-in for Google Play services' GCM Network Manager (play-services-gcm, which no registry
// serves). Tasks are kept on this device with AlarmManager: a due task starts its GcmTaskService with
// ACTION_TASK_READY. A task with the tag of a scheduled one replaces it only when isUpdateCurrent.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;
    private static final long RETRY_DELAY_MS = 30_000L;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Required network and persistence are ignored here: the task becomes an AlarmManager alarm
     * that fires whatever the network state and is lost on reboot, while Play services waits for
     * the required network and keeps persisted tasks across reboots.
     */
    public synchronized void schedule(Task task) {
        Set<String> tags = scheduledTags(task.getServiceName());
        if (tags.contains(task.getTag()) && !task.isUpdateCurrent()) {
            return;
        }
        PendingIntent pendingIntent = pendingIntent(task.getServiceName(), task.getTag(), task.getExtras(),
                task.periodMs() > 0, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long firstRun = System.currentTimeMillis() + task.firstRunDelayMs();
        if (task.periodMs() > 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstRun, task.periodMs(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstRun, pendingIntent);
        }
        tags.add(task.getTag());
        store(task.getServiceName(), tags);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Set<String> tags = scheduledTags(service.getName());
        cancel(service.getName(), tag);
        tags.remove(tag);
        store(service.getName(), tags);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (String tag : scheduledTags(service.getName())) {
            cancel(service.getName(), tag);
        }
        store(service.getName(), new HashSet<String>());
    }

    /** Runs a task again after RESULT_RESCHEDULE. */
    void retry(Class<?> service, TaskParams params) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Retries after a fixed 30 seconds, where Play services waits longer with each reschedule.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS,
                pendingIntent(service.getName(), params.getTag(), params.getExtras(), false, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void cancel(String serviceName, String tag) {
        PendingIntent pendingIntent = pendingIntent(serviceName, tag, null, false, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /** A one-off task that has run is no longer scheduled. */
    synchronized void oneoffDone(String serviceName, String tag) {
        Set<String> tags = scheduledTags(serviceName);
        tags.remove(tag);
        store(serviceName, tags);
    }

    private PendingIntent pendingIntent(String serviceName, String tag, android.os.Bundle extras, boolean periodic, int flags) {
        Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY);
        intent.setClassName(context, serviceName);
        intent.setData(android.net.Uri.parse("gcmtask:" + serviceName + "/" + tag));
        intent.putExtra(GcmTaskService.EXTRA_TAG, tag);
        intent.putExtra(GcmTaskService.EXTRA_PERIODIC, periodic);
        if (extras != null) {
            intent.putExtra(GcmTaskService.EXTRA_EXTRAS, extras);
        }
        return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("gcm_network_manager_tasks", Context.MODE_PRIVATE);
    }

    private Set<String> scheduledTags(String serviceName) {
        return new HashSet<>(preferences().getStringSet(serviceName, new HashSet<String>()));
    }

    private void store(String serviceName, Set<String> tags) {
        preferences().edit().putStringSet(serviceName, tags).apply();
    }
}
