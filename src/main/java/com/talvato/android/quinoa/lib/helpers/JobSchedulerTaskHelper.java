/*
 * Derives JobScheduler job ids from a JobService class and builds JobInfo objects for one-shot,
 * periodic and delayed jobs. Each builder reads its settings through the getters of
 * JobSchedulerTaskParams. Unset fields fall back to defaults there: no delay, deadline derived
 * from period or latency, any network, no charging or idle need, empty extras. A params object
 * takes either a minimum latency or a period. Setting one after the other throws.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.app.job.JobInfo;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.PersistableBundle;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Helper class to centralise JobScheduler task ids and task-info building
 */
@RequiresApi(api = 22)
public final class JobSchedulerTaskHelper {
    // The JobInfo.getMinLatencyMillis is used when the job needs to occur once in the future.
    public static final long MIN_WINDOW_START_SECS = 0L;
    // The JobInfo.getOverrideDeadline is used when the job needs to occur once in the future.
    public static final long MIN_FIRST_FIRE_SECS = 0L;

    /**
     * Subtracted from the one-shot id, so the one-shot and periodic ids of the same class differ.
     */
    private static final int CLASS_HASHCODE_TO_JOBID_PERIODIC_OFFSET = 1;

    // Purposefully left blank, this is a utility class and should not be constructed
    private JobSchedulerTaskHelper() {
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, so those classes throw
     * NullPointerException here.
     */
    public static int getOneShotJobid(Class<? extends JobService> classToRun) {
        return classToRun.getCanonicalName().hashCode();
    }

    public static int getPeriodicJobid(Class<? extends JobService> classToRun) {
        // If the hash is Integer.MIN_VALUE, the subtraction wraps to Integer.MAX_VALUE, which
        // still differs from the one-shot id.
        return classToRun.getCanonicalName().hashCode() - CLASS_HASHCODE_TO_JOBID_PERIODIC_OFFSET;
    }

    public static JobInfo buildOneShotJobInfo(Class<? extends JobService> classToRun, PersistableBundle extras, QuinoaContext quinoaContext) {
        JobSchedulerTaskParams jobSchedulerTaskParams = new JobSchedulerTaskParams();
        // Latency and deadline are both 0, so the job may run as soon as scheduled. No period is
        // set, so the latency setter does not throw.
        jobSchedulerTaskParams.setNewMinumLatency(MIN_FIRST_FIRE_SECS);
        jobSchedulerTaskParams.setNewOverrideDeadline(MIN_FIRST_FIRE_SECS);
        jobSchedulerTaskParams.setNewExtras(extras);

        int jobId = getOneShotJobid(classToRun);
        ComponentName component = new ComponentName(quinoaContext.getContext(), classToRun);
        return new JobInfo.Builder(jobId, component)
                .setMinimumLatency(jobSchedulerTaskParams.getNewMinumLatency())
                .setOverrideDeadline(jobSchedulerTaskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(jobSchedulerTaskParams.getNewNetworkType())
                .setRequiresCharging(jobSchedulerTaskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(jobSchedulerTaskParams.getNewRequiresIdle())
                .setExtras(jobSchedulerTaskParams.getNewExtras())
                .build();
    }

    /**
     * The two-argument setPeriodic requires API 24. Its flex value comes from
     * getNewOverrideDeadline, which falls back to the period. For example, a period of 900000 with
     * no deadline gives a flex of 900000.
     */
    @RequiresApi(api = 24)
    public static JobInfo buildPeriodicTask(Class<? extends JobService> classToRun, JobSchedulerTaskParams jobSchedulerTaskParams, QuinoaContext quinoaContext) {
        ComponentName component = new ComponentName(quinoaContext.getContext(), classToRun.getName());
        return new JobInfo.Builder(getPeriodicJobid(classToRun), component)
                .setPeriodic(jobSchedulerTaskParams.getNewPeriod(), jobSchedulerTaskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(jobSchedulerTaskParams.getNewNetworkType())
                .setRequiresCharging(jobSchedulerTaskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(jobSchedulerTaskParams.getNewRequiresIdle())
                .setExtras(jobSchedulerTaskParams.getNewExtras())
                .build();
    }

    public static JobInfo buildDelayedTask(Class<? extends JobService> classToRun, JobSchedulerTaskParams jobSchedulerTaskParams, QuinoaContext quinoaContext) {
        ComponentName component = new ComponentName(quinoaContext.getContext(), classToRun.getName());
        // Uses the periodic id. JobScheduler replaces a pending job with the same id, so
        // scheduling this replaces a periodic job of the same class, and the reverse.
        return new JobInfo.Builder(getPeriodicJobid(classToRun), component)
                .setMinimumLatency(jobSchedulerTaskParams.getNewMinumLatency())
                .setOverrideDeadline(jobSchedulerTaskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(jobSchedulerTaskParams.getNewNetworkType())
                .setRequiresCharging(jobSchedulerTaskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(jobSchedulerTaskParams.getNewRequiresIdle())
                .setExtras(jobSchedulerTaskParams.getNewExtras())
                .build();
    }

    // Utility class for building new JobInfo tasks.
    public static class JobSchedulerTaskParams {
        /**
         * Boxed types let null mean unset. Each getter then substitutes its default.
         */
        private Long newMinumLatency;
        private Long newOverrideDeadline;
        private Integer newNetworkType;
        private Boolean newRequiresCharging;
        private Boolean newRequiresIdle;
        private PersistableBundle newExtras;
        private Long newPeriod;

        @VisibleForTesting(otherwise = 0)
        long getNewMinumLatency() {
            return newMinumLatency == null ? MIN_WINDOW_START_SECS : newMinumLatency;
        }

        /**
         * Set Minimum Latency requires that Periodic is not set.
         *
         * @param newMinumLatency provided latency to be set
         */
        public void setNewMinumLatency(long newMinumLatency) {
            if (null != newPeriod) {
                throw new RuntimeException("Value for newPeriodic already set. Minimum latency is not allowed on a task that has a Period Value.");
            }
            // Negative latencies are clamped to MIN_WINDOW_START_SECS.
            this.newMinumLatency = newMinumLatency < MIN_WINDOW_START_SECS ? MIN_WINDOW_START_SECS : newMinumLatency;
        }

        @VisibleForTesting(otherwise = 0)
        long getNewPeriod() {
            return newPeriod == null ? 0L : newPeriod;
        }

        /**
         * Set Periodic requires that MinimumLatency is not set set.
         *
         * @param newPeriod provided period to be set
         */
        public void setNewPeriod(long newPeriod) {
            // Mirrors the check in setNewMinumLatency. Whichever of the two is set first rules out
            // the other.
            if (null != newMinumLatency) {
                throw new RuntimeException("Value for newMinimumLatency already set. Periodic is not allowed on a task that has a minimumLatency Value.");
            }
            this.newPeriod = newPeriod < 0L ? 0L : newPeriod;
        }

        @VisibleForTesting(otherwise = 0)
        long getNewOverrideDeadline() {
            // Uses the explicit deadline first, then the period, then the latency, then
            // MIN_FIRST_FIRE_SECS. For example, latency 5000 with no deadline gives 5000.
            return newOverrideDeadline == null ?
                    ((newPeriod == null) ? ((newMinumLatency == null) ? MIN_FIRST_FIRE_SECS : getNewMinumLatency())
                            : getNewPeriod()) : newOverrideDeadline;
        }

        public void setNewOverrideDeadline(long newOverrideDeadline) {
            this.newOverrideDeadline = newOverrideDeadline;
        }

        @VisibleForTesting(otherwise = 0)
        int getNewNetworkType() {
            return newNetworkType == null ? JobInfo.NETWORK_TYPE_ANY : newNetworkType;
        }

        public void setNewNetworkType(int newNetworkType) {
            this.newNetworkType = newNetworkType;
        }

        @VisibleForTesting(otherwise = 0)
        boolean getNewRequiresCharging() {
            // Unset charging and idle requirements both read as false.
            return newRequiresCharging == null ? false : newRequiresCharging;
        }

        @VisibleForTesting(otherwise = 0)
        void setNewRequiresCharging(boolean newRequiresCharging) {
            this.newRequiresCharging = newRequiresCharging;
        }

        public boolean getNewRequiresIdle() {
            return newRequiresIdle == null ? false : newRequiresIdle;
        }

        public void setNewRequiresIdle(boolean newRequiresIdle) {
            this.newRequiresIdle = newRequiresIdle;
        }

        public PersistableBundle getNewExtras() {
            // The empty bundle is not stored, so changes to it are lost while the extras stay
            // unset.
            return newExtras == null ? new PersistableBundle() : newExtras;
        }

        public void setNewExtras(PersistableBundle newExtras) {
            this.newExtras = newExtras;
        }
    }
}
