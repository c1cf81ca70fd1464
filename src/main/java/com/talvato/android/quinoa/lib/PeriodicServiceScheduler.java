/*
 * Schedules, reschedules and cancels the library's recurring background work: config downloading,
 * event uploading, visit annotating, personalized place identifying, error uploading, notification
 * checking, notification-events checking and the user id guard. Intervals are read from
 * ConfigProvider general config values (key "interval" plus restricted start and end hours),
 * falling back to the defaults declared here. Event uploading and visit annotating go to
 * JobScheduler from API 22 (a delayed one-time job below 24, a periodic job from 24) and to GCM
 * task services below that. The other configurable services get a GCM one-off first run plus a
 * periodic task, and the notification checkers and user id guard use inexact repeating
 * AlarmManager alarms. enableAll sets everything up, updateAlarm and updateNotificationChecker
 * reschedule after a config update, and cancelAll tears everything down and clears
 * ScheduledServiceManager's stored info.
 */
package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigUpdate;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.upload.ErrorUploadingService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingGcmService;
import com.talvato.android.quinoa.lib.events.uploader.EventUploadingJobService;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;
import com.talvato.android.quinoa.lib.notifications.NotificationCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.NotificationEventsCheckerReceiver;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.placedetermination.personalizedplace.PersonalizedPlacesIdentifierService;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorGcmService;
import com.talvato.android.quinoa.lib.visitannotator.VisitAnnotatorJobService;

import java.util.Date;
import java.util.List;

public class PeriodicServiceScheduler {

    // Marker values for intervals and restricted hours that are not available
    static final long UNAVAILABLE_INTERVAL = -1L;
    /**
     * Also the fallback for the current restricted hours, so when no restricted window is
     * configured, -1 is handed on unchanged to computeFirstFireTimeInMillis.
     */
    static final int UNAVAILABLE_RESTRICTED_HOUR = -1;

    // Default values, overridden with server values on config download service
    static final long DEFAULT_CONFIG_UPDATE_INTERVAL_S = 43200L;
    /**
     * All *_S values are seconds: 43200 is 12 hours, 86400 is 24 hours, 28800 is 8 hours and
     * 172800 is 48 hours.
     */
    static final long DEFAULT_ERROR_UPLOAD_INTERVAL_S = 86400L;
    static final long DEFAULT_EVENT_UPLOAD_INTERVAL_S = 28800L;
    static final long DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S = 86400L;
    static final long DEFAULT_NOTIFICATION_CHECKER_INTERVAL_S = 172800L;
    /**
     * Held in milliseconds, unlike the others, because it goes straight to AlarmManager without
     * further conversion; it is fixed and never read from config.
     */
    static final long DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS = TimeConstants.MILLISECOND.fromSeconds(86400L);
    /**
     * Fixed 12-hour alarm period in milliseconds; no config key overrides it.
     */
    static final long USER_ID_GUARD_INTERVAL_MS = TimeConstants.MILLISECOND.fromSeconds(43200L);

    private static final Tracer TRACER = new Tracer("PeriodicServiceScheduler");

    private final AlarmManager alarmManager;
    private final GcmNetworkManager gcmNetworkManager;
    private final QuinoaContext quinoaContext;
    private final QuinoaNotificationManager notificationManager;
    private final DataCollectionVerification dataCollectionVerification;
    /**
     * Computes first-fire delays and times per service tag; the same tag strings passed to it are
     * reused as GCM task tags.
     */
    private final ScheduledServiceManager scheduledServiceManager;

    public PeriodicServiceScheduler(QuinoaContext quinoaContext, AlarmManager alarmManager,
                                    GcmNetworkManager gcmNetworkManager, ScheduledServiceManager scheduledServiceManager,
                                    QuinoaNotificationManager notificationManager, DataCollectionVerification dataCollectionVerification) {
        this.quinoaContext = quinoaContext;
        this.alarmManager = alarmManager;
        this.gcmNetworkManager = gcmNetworkManager;
        this.scheduledServiceManager = scheduledServiceManager;
        this.notificationManager = notificationManager;
        this.dataCollectionVerification = dataCollectionVerification;
    }

    /**
     * Reads each interval from the stored config and passes isUpdate=false, so the alarm-based
     * notification checker keeps an alarm that is already registered instead of re-arming it.
     */
    public void enableAll() {
        long intervalS = getCurrentInterval(GeneralConfigType.CONFIGURATION, DEFAULT_CONFIG_UPDATE_INTERVAL_S);
        enableConfigDownloading(intervalS, false);

        intervalS = getCurrentInterval(GeneralConfigType.EVENT_UPLOAD, DEFAULT_EVENT_UPLOAD_INTERVAL_S);
        // Visit annotating takes the EVENT_UPLOAD interval too, and updateAlarm changes both
        // together when that type's interval changes.
        enableVisitAnnotating(intervalS, false);

        intervalS = getCurrentInterval(GeneralConfigType.EVENT_UPLOAD, DEFAULT_EVENT_UPLOAD_INTERVAL_S);
        enableEventUploading(intervalS, false);

        intervalS = getCurrentInterval(GeneralConfigType.HOME_DETERMINATION, DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S);
        enablePersonalizedPlacesIdentifier(intervalS, false);

        // Takes no interval because its period is the fixed
        // DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS.
        enableNotificationEventsChecker();

        // The notification interval comes from the notification manager rather than
        // ConfigProvider, while the restricted hours come from the NOTIFICATION general config and
        // are -1 when unset.
        intervalS = getCurrentNotificationInterval();
        int restrictedStart = getCurrentRestrictedTimeHour(GeneralConfigType.NOTIFICATION, true);
        int restrictedEnd = getCurrentRestrictedTimeHour(GeneralConfigType.NOTIFICATION, false);
        enableNotificationChecker(intervalS, restrictedStart, restrictedEnd, false);

        intervalS = getCurrentInterval(GeneralConfigType.ERROR_UPLOADING, DEFAULT_ERROR_UPLOAD_INTERVAL_S);
        enableErrorUploading(intervalS, false);

        enableUserIdGuard();
    }

    /**
     * Order matters only in that ScheduledServiceManager's info is cleared after every task, alarm
     * and job has been cancelled.
     */
    public void cancelAll() {
        cancelAllGcmServices();

        // JobScheduler jobs are only ever created from API 22, the same threshold the enable and
        // trigger paths use.
        if (Build.VERSION.SDK_INT >= 22) {
            cancelAllJobServices();
        }

        scheduledServiceManager.clearAllInfo();
    }

    /**
     * Despite its name, handles three kinds of classes: GcmTaskService subclasses are cancelled
     * through GcmNetworkManager, BroadcastReceivers through a broadcast PendingIntent, and
     * anything else through a service PendingIntent.
     */
    private void cancelAllGcmServices() {
        Class[] serviceClasses = new Class[]{
                NotificationCheckerReceiver.class,
                NotificationEventsCheckerReceiver.class,
                PersonalizedPlacesIdentifierService.class,
                ErrorUploadingService.class,
                EventUploadingGcmService.class,
                VisitAnnotatorGcmService.class,
                ConfigDownloadService.class,
                UserIdGuardReceiver.class
        };

        for (Class serviceClass : serviceClasses) {
            // Checks run in this order, so a class that is a GcmTaskService is never also handled
            // as a receiver.
            if (GcmTaskService.class.isAssignableFrom(serviceClass)) {
                gcmNetworkManager.cancelAllTasks(serviceClass);
            } else if (BroadcastReceiver.class.isAssignableFrom(serviceClass)) {
                // Cancelling the PendingIntent as well as the alarm matters: when it matches the
                // registered one, the later FLAG_NO_CREATE checks in the enable methods find
                // nothing and arm the alarm again.
                PendingIntent pendingIntent = quinoaContext.createBroadcastPendingIntent(serviceClass);
                alarmManager.cancel(pendingIntent);

                if (pendingIntent != null) {
                    pendingIntent.cancel();
                }
            } else {
                // Fallback for plain services, which are cancelled with a service PendingIntent
                // rather than a broadcast one.
                PendingIntent pendingIntent = quinoaContext.createPendingIntent(serviceClass);
                alarmManager.cancel(pendingIntent);
                if (pendingIntent != null) {
                    pendingIntent.cancel();
                }
            }
        }
    }

    /**
     * For each job service, both the one-shot job id and the periodic job id from
     * JobSchedulerTaskHelper are cancelled, covering the instant triggers as well as the recurring
     * schedule.
     */
    @RequiresApi(api = 22)
    private void cancelAllJobServices() {
        Class[] serviceClasses = new Class[]{
                EventUploadingJobService.class,
                VisitAnnotatorJobService.class,
        };

        JobScheduler jobScheduler = quinoaContext.getJobScheduler();

        for (Class serviceClass : serviceClasses) {
            TRACER.trace("Cancelling Jobs for " + serviceClass.getSimpleName());
            jobScheduler.cancel(JobSchedulerTaskHelper.getOneShotJobid(serviceClass));
            jobScheduler.cancel(JobSchedulerTaskHelper.getPeriodicJobid(serviceClass));
        }
    }

    /**
     * For each type, compares the stored interval with the one carried in sensorConfigSettings and
     * reschedules with isUpdate=true only when they differ. Example: EVENT_UPLOAD stored at 28800
     * and new value 14400 calls enableEventUploading(14400, true) and then
     * enableVisitAnnotating(14400, true). If the new settings lack the key, the -1 marker skips
     * the type.
     */
    public void updateAlarm(@NonNull SensorConfigSettings sensorConfigSettings, GeneralConfigType... types) {
        for (GeneralConfigType type : types) {
            long defaultIntervalS = getDefaultInterval(type);
            // A type with no default, such as NOTIFICATION, is skipped before any config is read;
            // its schedule is changed through updateNotificationChecker instead.
            if (defaultIntervalS == UNAVAILABLE_INTERVAL) {
                // Some general config types do not support a configurable interval, skip them
                continue;
            }

            // The current value falls back to the type's default. So a CONFIGURATION update
            // carrying 43200 with nothing stored compares equal to the default and triggers no
            // reschedule.
            long currentIntervalS = getCurrentInterval(type, defaultIntervalS);
            long updatedIntervalS = getNewInterval(sensorConfigSettings, type);
            if (updatedIntervalS != UNAVAILABLE_INTERVAL
                    && updatedIntervalS != currentIntervalS) {

                TRACER.trace("Updating " + type + " interval from " + currentIntervalS
                        + " to " + updatedIntervalS);
                // Only the four types that have a default reach this switch, and each has a case;
                // the default branch logs if the two mappings ever diverge.
                switch (type) {
                    case CONFIGURATION:
                        enableConfigDownloading(updatedIntervalS, true);
                        break;

                    case EVENT_UPLOAD:
                        enableEventUploading(updatedIntervalS, true);
                        enableVisitAnnotating(updatedIntervalS, true);
                        break;

                    case HOME_DETERMINATION:
                        enablePersonalizedPlacesIdentifier(updatedIntervalS, true);
                        break;

                    case ERROR_UPLOADING:
                        enableErrorUploading(updatedIntervalS, true);
                        break;

                    default:
                        TRACER.traceWarning("Undefined config type to update alarm for: " + type);
                        break;
                }
            }
        }
    }

    /**
     * Rereads the current interval and hours and forces isUpdate=true. The alarm is therefore
     * re-armed even though one exists, with a first fire time computed from the restricted hours.
     */
    public void rescheduleNotificationCheckerOutsideRestrictedTimeWindow() {
        GeneralConfigType type = GeneralConfigType.NOTIFICATION;
        int restrictedStartHour = getCurrentRestrictedTimeHour(type, true);
        int restrictedEndHour = getCurrentRestrictedTimeHour(type, false);
        long notificationCheckIntervalS = getCurrentNotificationInterval();

        TRACER.trace("Force updating notification checking");
        enableNotificationChecker(notificationCheckIntervalS, restrictedStartHour, restrictedEndHour, true);
    }

    /**
     * The interval comes from the update's notification object and the hours from its sensor
     * settings; any value that is absent keeps its current value, and a single reschedule happens
     * if anything changed. Example: current 172800 s with hours 22 and 7, and an update whose
     * interval is null, start 23 and end missing, gives enableNotificationChecker(172800, 23, 7,
     * true).
     */
    public void updateNotificationChecker(@NonNull final ConfigUpdate configUpdate) {
        GeneralConfigType type = GeneralConfigType.NOTIFICATION;
        int currentRestrictedStartHour = getCurrentRestrictedTimeHour(type, true);
        int currentRestrictedEndHour = getCurrentRestrictedTimeHour(type, false);
        long currentNotificationCheckIntervalS = getCurrentNotificationInterval();
        SensorConfigSettings sensorConfigSettings = configUpdate.getSensorConfigSettings();

        boolean doUpdate = false;
        int newRestrictedStartHour;
        int newRestrictedEndHour;
        long newNotificationCheckIntervalS;

        QuinoaNotification notification = configUpdate.getNotification();
        // getInterval() is boxed, so it is null-checked before the != comparison unboxes it
        // against the current long.
        if (notification != null
                && notification.getInterval() != null
                && notification.getInterval() != currentNotificationCheckIntervalS) {

            newNotificationCheckIntervalS = notification.getInterval();
            doUpdate = true;
            TRACER.trace("Updating notification checking interval from " + currentNotificationCheckIntervalS
                    + " to " + newNotificationCheckIntervalS);
        } else {
            newNotificationCheckIntervalS = currentNotificationCheckIntervalS;
        }

        // -1 here means the incoming settings carry no start hour, not that the hour was cleared.
        newRestrictedStartHour = getNewRestrictedTimeHour(sensorConfigSettings, type, true);
        if (newRestrictedStartHour != UNAVAILABLE_RESTRICTED_HOUR) {
            if (currentRestrictedStartHour != newRestrictedStartHour) {
                doUpdate = true;
                TRACER.trace("Updating notification checking restricted start hour from " + currentRestrictedStartHour
                        + " to " + newRestrictedStartHour);
            }
        } else {
            newRestrictedStartHour = currentRestrictedStartHour;
        }

        newRestrictedEndHour = getNewRestrictedTimeHour(sensorConfigSettings, type, false);
        if (newRestrictedEndHour != UNAVAILABLE_RESTRICTED_HOUR) {
            if (currentRestrictedEndHour != newRestrictedEndHour) {
                doUpdate = true;
                TRACER.trace("Updating notification checking restricted end hour from " + currentRestrictedEndHour
                        + " to " + newRestrictedEndHour);
            }
        } else {
            newRestrictedEndHour = currentRestrictedEndHour;
        }

        // All three fields are applied together in one call, so changing both hours reschedules
        // once.
        if (doUpdate) {
            enableNotificationChecker(newNotificationCheckIntervalS, newRestrictedStartHour,
                    newRestrictedEndHour, true);
        }
    }

    /**
     * Seconds, defaulting to 172800 (48 hours) when the notification manager has no value.
     */
    private long getCurrentNotificationInterval() {
        return notificationManager.getInterval(DEFAULT_NOTIFICATION_CHECKER_INTERVAL_S);
    }

    /**
     * Looks up "interval" for the type in the stored general config, boxing the default so the
     * provider can return it when the key is absent.
     */
    private long getCurrentInterval(GeneralConfigType type, long defaultIntevalS) {
        return getConfigProvider().getGeneralConfigValue(type, "interval", Long.valueOf(defaultIntevalS)).longValue();
    }

    /**
     * All config reads go through this method, so a test subclass can supply a different provider.
     */
    @VisibleForTesting
    ConfigProvider getConfigProvider() {
        return ConfigProvider.INSTANCE;
    }

    /**
     * Maps each configurable type to its default in seconds; the -1 marker tells updateAlarm that
     * the type has no configurable interval.
     */
    private long getDefaultInterval(GeneralConfigType type) {
        long intervalS;

        switch (type) {
            case CONFIGURATION:
                intervalS = DEFAULT_CONFIG_UPDATE_INTERVAL_S;
                break;

            case EVENT_UPLOAD:
                intervalS = DEFAULT_EVENT_UPLOAD_INTERVAL_S;
                break;

            case HOME_DETERMINATION:
                intervalS = DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_S;
                break;

            case ERROR_UPLOADING:
                intervalS = DEFAULT_ERROR_UPLOAD_INTERVAL_S;
                break;

            // Other general config types do not support a configurable interval
            default:
                intervalS = UNAVAILABLE_INTERVAL;
                break;
        }

        return intervalS;
    }

    /**
     * Reads from the incoming settings rather than the stored config, returning -1 when the update
     * carries no interval.
     */
    private long getNewInterval(@NonNull SensorConfigSettings sensorConfigSettings, GeneralConfigType type) {
        return getConfigProvider().getGeneralConfigValue(sensorConfigSettings, type, "interval", Long.valueOf(UNAVAILABLE_INTERVAL)).longValue();
    }

    /**
     * These key strings must stay identical to those in getNewRestrictedTimeHour, or current and
     * new hours would never compare equal.
     */
    private int getCurrentRestrictedTimeHour(GeneralConfigType type, boolean startHour) {
        String key = startHour ? "restrictedStartTimeHour" : "restrictedEndTimeHour";
        return getConfigProvider().getGeneralConfigValue(type, key, Integer.valueOf(UNAVAILABLE_RESTRICTED_HOUR)).intValue();
    }

    private int getNewRestrictedTimeHour(@NonNull SensorConfigSettings sensorConfigSettings,
                                         GeneralConfigType type, boolean startHour) {
        String key = startHour ? "restrictedStartTimeHour" : "restrictedEndTimeHour";
        return getConfigProvider().getGeneralConfigValue(sensorConfigSettings, type, key, Integer.valueOf(UNAVAILABLE_RESTRICTED_HOUR)).intValue();
    }

    /**
     * The tag both selects the first-fire computation in ScheduledServiceManager and names the GCM
     * task, so it must stay the same in both calls.
     */
    private void enableConfigDownloading(long intervalS, boolean isUpdate) {
        long timeInSec = scheduledServiceManager.computeFirstFireInSeconds("ConfigDownloadService", intervalS);
        TRACER.trace("Enabling Config downloading start in " + timeInSec + " secs from now at interval " + intervalS + " secs");
        scheduleGcmTaskService(ConfigDownloadService.class, "ConfigDownloadService", timeInSec, intervalS, isUpdate);
    }

    /**
     * Used from API 22 to 23 as a one-time job whose minimum latency is half the interval and
     * whose deadline is the full interval, needing any network. Example: 28800 s becomes
     * 28,800,000 ms, giving a minimum latency of 14,400,000 ms and a deadline of 28,800,000 ms.
     * The interval is also stored in the extras.
     */
    @RequiresApi(api = 22)
    public void scheduleDelayedJobEventUploading(long intervalMs) {
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", intervalMs);

        params.setNewMinumLatency(intervalMs / 2L);
        params.setNewOverrideDeadline(intervalMs );
        params.setNewExtras(bundle);
        params.setNewNetworkType(JobInfo.NETWORK_TYPE_ANY);
        TRACER.trace("Triggering Event Uploading Delayed Job start in " + intervalMs + "ms");

        JobInfo jobInfo = JobSchedulerTaskHelper.buildDelayedTask(EventUploadingJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();

        // Scheduling is skipped only when a pending job has the same id and the same latency and
        // deadline. A pending job with that id but other timings is replaced, since
        // JobScheduler.schedule replaces a job with an equal id.
        boolean isJobPending = false;
        List<JobInfo> pendingJobInfos = jobScheduler.getAllPendingJobs();
        for (JobInfo pendingJobInfo : pendingJobInfos) {
            if (jobInfo.getId() == pendingJobInfo.getId()) {
                if (pendingJobInfo.getMinLatencyMillis() == jobInfo.getMinLatencyMillis()
                        && pendingJobInfo.getMaxExecutionDelayMillis() == jobInfo.getMaxExecutionDelayMillis()) {

                    TRACER.trace("Job " + jobInfo.getId() + " already scheduled for " + jobInfo.getService()
                            + " at min Latency " + jobInfo.getMinLatencyMillis() + " at deadline " + jobInfo.getMaxExecutionDelayMillis() +
                            " same as new letency: " + pendingJobInfo.getMinLatencyMillis() + " at deadline " + pendingJobInfo.getMaxExecutionDelayMillis());

                    isJobPending = true;
                    break;
                }
            }
        }

        // The debug event is logged only when a job was actually scheduled; a matching pending job
        // returns early.
        if (!isJobPending) {
            jobScheduler.schedule(jobInfo);
        } else {
            return;
        }

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, PeriodicServiceScheduler.class, "triggerJobEventUploading");
    }

    /**
     * The extra name marks the run as either a data-collection verification or a forced upload.
     * From API 22 it goes to a one-shot job, otherwise to a direct start of the GCM service.
     */
    public void triggerInstantEventUploading(boolean isDataCollectionVerificationRun) {
        String extra;
        if (isDataCollectionVerificationRun) {
            extra = "data_collection_verification_extra";
        } else {
            extra = "data_collection_force_upload_extra";
        }

        if (isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler()) {
            triggerImmediateJobEventUploading(extra);
        } else {
            triggerImmediateGcmEventUploading(extra);
        }
    }

    /**
     * The flag named by extra is set to true in the job's extras; this logs the same
     * "triggerJobEventUploading" label as the delayed path.
     */
    @RequiresApi(api = 22)
    private void triggerImmediateJobEventUploading(String extra) {
        TRACER.trace("Triggering Event Uploading Job to start NOW");
        PersistableBundle bundle = new PersistableBundle();
        bundle.putBoolean(extra, true);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(EventUploadingJobService.class, bundle, quinoaContext);
        quinoaContext.getJobScheduler().schedule(jobInfo);

        GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, PeriodicServiceScheduler.class, "triggerJobEventUploading");
    }

    /**
     * Below API 22 the GCM service is started directly, with the "action_instant_run" action and
     * the flag as an intent extra.
     */
    private void triggerImmediateGcmEventUploading(String extra) {
        Intent intent = quinoaContext.createIntent(EventUploadingGcmService.class);
        intent.setAction("action_instant_run");
        intent.putExtra(extra, true);
        quinoaContext.startService(intent);
    }

    /**
     * Picks the mechanism by SDK: API 22 to 23 uses the delayed job, 24 and up uses the periodic
     * job, and below 22 uses GCM. isUpdate only matters on the GCM path; the job paths decide by
     * comparing against the pending job. The job paths take milliseconds, while GCM keeps seconds.
     */
    private void enableEventUploading(long intervalS, boolean isUpdate) {
        if (isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler() && Build.VERSION.SDK_INT < 24) {
            scheduleDelayedJobEventUploading(TimeConstants.MILLISECOND.fromSeconds(intervalS));
        } else if(Build.VERSION.SDK_INT >= 24){
            schedulePeriodicEventUploadingJob(TimeConstants.MILLISECOND.fromSeconds(intervalS));
        } else {
            enableGcmEventUploading(intervalS, isUpdate);
        }
    }

    /**
     * Same three-way SDK choice as enableEventUploading, applied to the visit annotator services.
     */
    private void enableVisitAnnotating(long intervalS, boolean isUpdate) {
        if (isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler() && Build.VERSION.SDK_INT < 24) {
            scheduleDelayedJobVisitAnnotating(TimeConstants.MILLISECOND.fromSeconds(intervalS));
        } else if(Build.VERSION.SDK_INT >= 24){
            schedulePeriodicVisitAnnotatingJob(TimeConstants.MILLISECOND.fromSeconds(intervalS));
        } else {
            enableGcmVisitAnnotating(intervalS, isUpdate);
        }
    }

    /**
     * Schedules only when no job with this id is pending or its period differs. Repeated enableAll
     * calls therefore leave an existing period running; for example, pending and new intervals of
     * 28,800,000 ms only produce a trace.
     */
    @RequiresApi(api = 24)
    private void schedulePeriodicEventUploadingJob(long intervalMs) {
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", intervalMs);

        params.setNewPeriod(intervalMs);
        params.setNewExtras(bundle);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(EventUploadingJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        JobInfo pendingJobInfo = jobScheduler.getPendingJob(jobInfo.getId());

        if (pendingJobInfo == null || pendingJobInfo.getIntervalMillis() != jobInfo.getIntervalMillis()) {
            jobScheduler.schedule(jobInfo);
            TRACER.trace("Enabling Event Uploading Job start at interval " + jobInfo.getIntervalMillis() + "ms Job ID: " + jobInfo.getId());
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, PeriodicServiceScheduler.class, "EnableJobEventUploading");
        } else {
            TRACER.trace("Job " + pendingJobInfo + " already scheduled for " + pendingJobInfo.getService()
                    + " at interval " + pendingJobInfo.getIntervalMillis() + " same as new interval: " + jobInfo.getIntervalMillis());
        }
    }

    /**
     * Same latency and deadline rule as the event-uploading delayed job (half the interval and the
     * full interval), but it explicitly cancels the job id before scheduling.
     */
    @RequiresApi(api = 22)
    public void scheduleDelayedJobVisitAnnotating(long intervalMs) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", intervalMs);

        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        params.setNewMinumLatency(intervalMs / 2L);
        params.setNewOverrideDeadline(intervalMs );
        params.setNewExtras(bundle);
        params.setNewNetworkType(JobInfo.NETWORK_TYPE_ANY);
        TRACER.trace("Triggering Visit Annotating Delayed Job start in " + intervalMs + "ms");

        JobInfo jobInfo = JobSchedulerTaskHelper.buildDelayedTask(VisitAnnotatorJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();

        boolean isJobPending = false;
        List<JobInfo> pendingJobInfos = jobScheduler.getAllPendingJobs();
        for (JobInfo pendingJobInfo : pendingJobInfos) {
            if (jobInfo.getId() == pendingJobInfo.getId()) {
                if (pendingJobInfo.getMinLatencyMillis() == jobInfo.getMinLatencyMillis()
                        && pendingJobInfo.getMaxExecutionDelayMillis() == jobInfo.getMaxExecutionDelayMillis()) {

                    TRACER.trace("Job " + jobInfo.getId() + " already scheduled for " + jobInfo.getService()
                            + " at min Latency " + jobInfo.getMinLatencyMillis() + " at deadline " + jobInfo.getMaxExecutionDelayMillis() +
                            " same as new letency: " + pendingJobInfo.getMinLatencyMillis() + " at deadline " + pendingJobInfo.getMaxExecutionDelayMillis());

                    isJobPending = true;
                    break;
                }
            }
        }

        if (!isJobPending) {
            // Cancelling first removes any pending job with this id before the replacement is
            // scheduled.
            jobScheduler.cancel(jobInfo.getId());
            jobScheduler.schedule(jobInfo);
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, PeriodicServiceScheduler.class, "scheduleDelayedJobVisitAnnotating");
        } else {
            return;
        }
    }

    /**
     * Uses JobScheduler from API 22 and the GCM service below it; both paths show the verification
     * notification only for verification runs.
     */
    public void triggerInstantVisitAnnotating(boolean isDataCollectionVerificationRun) {
        if (isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler()) {
            triggerJobSchedInstantVisitAnnotating(isDataCollectionVerificationRun);
        } else {
            triggerGcmInstantVisitAnnotating(isDataCollectionVerificationRun);
        }
    }

    /**
     * The verification flag is put only when true; a normal run carries an empty bundle.
     */
    @RequiresApi(api = 22)
    private void triggerJobSchedInstantVisitAnnotating(boolean isDataCollectionVerificationRun) {
        PersistableBundle persistableBundle = new PersistableBundle();

        if (isDataCollectionVerificationRun) {
            persistableBundle.putBoolean("data_collection_verification_extra", true);
        }

        JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(VisitAnnotatorJobService.class, persistableBundle, quinoaContext);
        quinoaContext.getJobScheduler().schedule(jobInfo);

        if (isDataCollectionVerificationRun) {
            // Shown after the job is scheduled, not after it runs.
            dataCollectionVerification.showNotification("Annotating visit...", true);
        }
    }

    /**
     * Starts the GCM service directly with the instant-run action; the extra is added only for
     * verification runs.
     */
    private void triggerGcmInstantVisitAnnotating(boolean isDataCollectionVerificationRun) {
        Intent intent = quinoaContext.createIntent(VisitAnnotatorGcmService.class);
        intent.setAction("action_instant_run");

        if (isDataCollectionVerificationRun) {
            intent.putExtra("data_collection_verification_extra", true);
        }

        quinoaContext.startService(intent);

        if (isDataCollectionVerificationRun) {
            dataCollectionVerification.showNotification("Annotating visit...", true);
        }
    }

    /**
     * Same pending-job comparison as schedulePeriodicEventUploadingJob: an unchanged period leaves
     * the existing job untouched.
     */
    @RequiresApi(api = 24)
    private void schedulePeriodicVisitAnnotatingJob(long intervalMs) {
        JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong("SenseJobService_job.interval.bundle.key", intervalMs);

        params.setNewPeriod(intervalMs);
        params.setNewExtras(bundle);
        JobInfo jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(VisitAnnotatorJobService.class, params, quinoaContext);
        JobScheduler jobScheduler = quinoaContext.getJobScheduler();
        JobInfo pendingJobInfo = jobScheduler.getPendingJob(jobInfo.getId());

        if (pendingJobInfo == null || pendingJobInfo.getIntervalMillis() != jobInfo.getIntervalMillis()) {
            jobScheduler.schedule(jobInfo);
            TRACER.trace("Enabling Visit Annotator Job start at interval " + jobInfo.getIntervalMillis() + "ms Job ID: " + jobInfo.getId());
            GeneralEventLogger.INSTANCE.logNoLoc(SensorEventType.DEBUG, PeriodicServiceScheduler.class, "EnableJobVisitAnnotating");
        } else {
            TRACER.trace("Job " + pendingJobInfo + " already scheduled for " + pendingJobInfo.getService()
                    + " at interval " + pendingJobInfo.getIntervalMillis() + " same as new interval: " + jobInfo.getIntervalMillis());
        }
    }

    /**
     * Reached only below API 22; the first run is delayed by the tag's computed first-fire
     * seconds, then the task repeats every intervalS.
     */
    private void enableGcmEventUploading(long intervalS, boolean isUpdate) {
        long timeInSec = scheduledServiceManager.computeFirstFireInSeconds("EventUploadingGcmService", intervalS);
        TRACER.trace("Enabling Event Uploading GCM start in " + timeInSec + " secs from now at interval " + DEFAULT_EVENT_UPLOAD_INTERVAL_S + " secs");
        scheduleGcmTaskService(EventUploadingGcmService.class, "EventUploadingGcmService", timeInSec, intervalS, isUpdate);
    }

    /**
     * Reached only below API 22, with the same tag-based first-run and periodic scheduling as GCM
     * event uploading.
     */
    private void enableGcmVisitAnnotating(long intervalS, boolean isUpdate) {
        long timeInSec = scheduledServiceManager.computeFirstFireInSeconds("VisitAnnotatorGcmService", intervalS);
        TRACER.trace("Enabling Visit Annotating GCM start in " + timeInSec + " secs from now at interval " + DEFAULT_EVENT_UPLOAD_INTERVAL_S + " secs");
        scheduleGcmTaskService(VisitAnnotatorGcmService.class, "VisitAnnotatorGcmService", timeInSec, intervalS, isUpdate);
    }

    /**
     * A FLAG_NO_CREATE lookup returns null only when no matching PendingIntent exists, so the
     * alarm is armed once and repeated calls do not shift its first fire time.
     */
    private void enableNotificationEventsChecker() {
        // Check for notification events every 24 hours, 24 * 60 * 60000
        Intent checkEventsIntent = quinoaContext.createIntent(NotificationEventsCheckerReceiver.class);
        if (quinoaContext.createBroadcastPendingIntent(checkEventsIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent checkEventsPendingIntent = quinoaContext.createBroadcastPendingIntent(NotificationEventsCheckerReceiver.class);
            // An absolute wall-clock time in milliseconds, as setAlarm's RTC alarm requires.
            long checkEventsTriggerAtTime = scheduledServiceManager.computeFirstFireTimeInMillis("NotificationEventsCheckerReceiver", DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS);
            setAlarm(checkEventsPendingIntent, checkEventsTriggerAtTime, DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS);
            TRACER.trace("Enabling notification events checking start at " + new Date(checkEventsTriggerAtTime)
                    + " at interval " + DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS + " ms");
        } else {
            TRACER.trace("Notification events checking alarm is already set at interval " + DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_MS + " ms");
        }
    }

    /**
     * GCM-only: a one-off first run, if it is at least 5 s away, plus a periodic task every
     * intervalS.
     */
    private void enablePersonalizedPlacesIdentifier(long intervalS, boolean isUpdate) {
        long timeInSec = scheduledServiceManager.computeFirstFireInSeconds("PersonalizedPlacesIdentifierService", intervalS);
        TRACER.trace("Enabling personal place identifying start in " + timeInSec + " secs from now at interval " + intervalS + " secs");
        scheduleGcmTaskService(PersonalizedPlacesIdentifierService.class, "PersonalizedPlacesIdentifierService", timeInSec, intervalS, isUpdate);
    }

    /**
     * Same GCM scheduling pattern, with the error uploading tag.
     */
    private void enableErrorUploading(long intervalS, boolean isUpdate) {
        long timeInSec = scheduledServiceManager.computeFirstFireInSeconds("ErrorUploadingService", intervalS);
        TRACER.trace("Enabling error uploading start in " + timeInSec + " secs from now at interval " + intervalS + " secs");
        scheduleGcmTaskService(ErrorUploadingService.class, "ErrorUploadingService", timeInSec, intervalS, isUpdate);
    }

    /**
     * isUpdate bypasses the existence check, and registering with an equal intent replaces the
     * previous alarm. Example: 172800 s becomes an alarm period of 172,800,000 ms.
     */
    private void enableNotificationChecker(long intervalS, int restrictedStartTimeHour,
                                           int restrictedEndTimeHour, boolean isUpdate) {
        // Check for notifications every intervalS seconds
        long intervalMs = TimeConstants.MILLISECOND.fromSeconds(intervalS);
        Intent checkNotificationsIntent = quinoaContext.createIntent(NotificationCheckerReceiver.class);
        if (quinoaContext.createBroadcastPendingIntent(checkNotificationsIntent, PendingIntent.FLAG_NO_CREATE) == null
                || isUpdate) {

            // The restricted hours, possibly -1 when unset, are given to the first-fire
            // computation along with the interval.
            long checkNotificationsTriggerAtTime = scheduledServiceManager.computeFirstFireTimeInMillis(
                    "NotificationCheckerReceiver", intervalMs,
                    restrictedStartTimeHour, restrictedEndTimeHour);
            TRACER.trace((isUpdate ? "Updating" : "Enabling") + " notification checker alarm start at " + new Date(checkNotificationsTriggerAtTime)
                    + " at interval " + intervalMs + " ms");
            setAlarm(quinoaContext.createBroadcastPendingIntent(checkNotificationsIntent),
                    checkNotificationsTriggerAtTime, intervalMs);
        } else {
            TRACER.trace("Notification checker is already set at interval " + intervalMs);
        }
    }

    /**
     * Armed only when no matching PendingIntent exists, like the notification events checker, so
     * its 12-hour schedule is not restarted on each enableAll.
     */
    private void enableUserIdGuard() {
        // Run the user id guard every 12 hours
        Intent userIdGuardIntent = quinoaContext.createIntent(UserIdGuardReceiver.class);
        if (quinoaContext.createBroadcastPendingIntent(userIdGuardIntent, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent userIdGuardPendingIntent = quinoaContext.createBroadcastPendingIntent(UserIdGuardReceiver.class);
            long userIdGuardnTriggerAtTime = scheduledServiceManager.computeFirstFireTimeInMillis("UserIdGuardReceiver", USER_ID_GUARD_INTERVAL_MS);
            TRACER.trace("Enabling UserId Guard start at " + new Date(userIdGuardnTriggerAtTime) + " at interval " + USER_ID_GUARD_INTERVAL_MS + " ms");
            setAlarm(userIdGuardPendingIntent, userIdGuardnTriggerAtTime, USER_ID_GUARD_INTERVAL_MS);
        } else {
            TRACER.trace("UserId Guard alarm is already set at interval " + USER_ID_GUARD_INTERVAL_MS);
        }
    }

    /**
     * Both this and the visit annotating check return true from API 22; each feature consults its
     * own.
     */
    private boolean isGreaterThanMinAndroidVersionForEventUploadingViaJobScheduler() {
        return Build.VERSION.SDK_INT >= 22;
    }

    private boolean isGreaterThanMinAndroidVersionForVisitAnnotatingViaJobScheduler() {
        return Build.VERSION.SDK_INT >= 22;
    }

    /**
     * RTC takes an absolute wall-clock trigger time and does not wake the device. Inexact
     * repeating lets the system batch deliveries around that time and period.
     */
    private void setAlarm(PendingIntent pendingIntent, long triggerAtMillis, long intervalMs) {
        alarmManager.setInexactRepeating(AlarmManager.RTC, triggerAtMillis, intervalMs, pendingIntent);
    }

    /**
     * The one-off task covers the first run only when it is at least 5 seconds away; the periodic
     * task is always scheduled. Example: a delay of 3 s schedules only the periodic task, while
     * 100 s schedules both.
     */
    private void scheduleGcmTaskService(Class serviceClass, String tag, long timeInSeconds, long intervalS, boolean isUpdate) {
        // Do not do schedule oneoff alarm if less than 5 seconds away
        if (timeInSeconds >= 5) {
            scheduleOneoffTask(serviceClass, tag, timeInSeconds, isUpdate);
        }

        schedulePeriodicTask(serviceClass, tag, intervalS, isUpdate);
    }

    /**
     * The value passed as flex is the delay minus a fifth using integer division: 100 s gives 80,
     * and 7 s gives 6.
     */
    private void scheduleOneoffTask(Class serviceClass, String tag, long timeInSeconds, boolean isUpdate) {
        // let the flex be 20% of the delay
        long flexInSeconds = timeInSeconds - timeInSeconds / 5;
        OneoffTask task = GcmNetworkManagerHelper.buildOneoffTask(serviceClass, tag, flexInSeconds, timeInSeconds, isUpdate);
        gcmNetworkManager.schedule(task);
    }

    /**
     * Builds the repeating task from the interval in seconds and the same tag as the one-off task.
     */
    private void schedulePeriodicTask(Class serviceClass, String tag, long intervalSeconds, boolean isUpdate) {
        PeriodicTask task = GcmNetworkManagerHelper.buildPeriodicTask(serviceClass, tag, intervalSeconds, isUpdate);
        gcmNetworkManager.schedule(task);
    }

}
