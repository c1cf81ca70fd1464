/*
 * Schedules one-shot jobs through the android-job JobManager. Each run broadcasts an explicit
 * intent to WidgetReceiver. The scheduled job's id is kept in private shared preferences under
 * "JOB_ID", and -1 means no job is recorded. scheduleUpdate reads whether the screen is
 * interactive. It then cancels the recorded job, schedules a new one with a window picked for that
 * state, and records the new id. When a job runs it clears the record only if the record still
 * holds that job's id.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.brivirel.myclockfree.receiver.WidgetReceiver
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Job decides is the screen on or not and schedules next update
 */
class ClockUpdateJob : Job() {

    companion object {

        /**
         * Cancels only the job whose id is recorded and leaves the record itself unchanged.
         */
        fun cancelJob(context: Context) {
            val jobId: Int = getJobId(context)
            if (jobId != -1) {
                JobManager.instance().cancel(jobId)
                Timber.d("Job cancelled, job id: $jobId")
            } else {
                Timber.d("Job not cancelled, no active jobs")
            }
        }

        /**
         * Resetting the record to -1 makes later cancelJob calls do nothing until a new job is
         * saved.
         */
        fun clearJob(context: Context) {
            cancelJob(context)
            saveJobId(context, -1)
        }

        fun getJobId(context: Context): Int {
            return getPrefs(context).getInt("JOB_ID", -1)
        }

        fun getPrefs(context: Context) =
            context.getSharedPreferences("pref", Context.MODE_PRIVATE)

        /**
         * PowerManager.isInteractive is the screen-on test that scheduleUpdate passes on to
         * scheduleJob.
         */
        fun isScreenInteractive(context: Context): Boolean {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return pm.isInteractive
        }

        /**
         * Guards against a finished job wiping a newer schedule. For example, if the record holds
         * 7 and job 5 completes, 7 stays.
         */
        fun clearJobIdIfMatches(context: Context, jobId: Int) {
            if (getJobId(context) == jobId) {
                saveJobId(context, -1)
            }
        }

        /**
         * The screen-on branch asks for a run 600–1000 ms from now. The screen-off branch asks for
         * 1–15 minutes and states that the device need not be idle.
         */
        fun scheduleJob(context: Context, isScreenOn: Boolean, source: String) {
            Timber.d("Job STARTED, SOURCE: $source")
            cancelJob(context)
            val builder = JobRequest.Builder("clock_update_job")
            if (isScreenOn) {
                builder.setExecutionWindow(600L, 1000L)
            } else {
                builder.setExecutionWindow(
                    TimeUnit.MINUTES.toMillis(1),
                    TimeUnit.MINUTES.toMillis(15)
                )
                    .setRequiresDeviceIdle(false)
            }
            // schedule() returns the new job's id, and that id replaces the record.
            saveJobId(context, builder.build().schedule())
        }

        fun saveJobId(context: Context, jobId: Int) {
            // apply() writes to disk in the background, but getInt sees the new value at once.
            getPrefs(context).edit().putInt("JOB_ID", jobId).apply()
        }

        fun scheduleUpdate(context: Context, source: String) {
            // The lock on the companion object keeps concurrent callers from interleaving their
            // cancel, schedule and save steps.
            synchronized(this) {
                try {
                    scheduleJob(context, isScreenInteractive(context), source)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
    }

    /**
     * The widget broadcast goes out before the record is cleared, and the run reports SUCCESS
     * whatever the broadcast does.
     */
    override fun onRunJob(params: Params): Result {
        updateWidget()
        Timber.d("Job completed, job id " + params.id)
        clearJobIdIfMatches(context, params.id)
        return Result.SUCCESS
    }

    fun updateWidget() {
        val widgetUpdateIntent = Intent(context, WidgetReceiver::class.java)
        context.sendBroadcast(widgetUpdateIntent)
    }
}
