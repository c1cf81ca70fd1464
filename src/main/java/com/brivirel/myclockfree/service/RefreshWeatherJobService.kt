/*
 * Runs weather refreshes as queued background work. The refresher is created and initialized once
 * per service instance in onCreate, and each enqueued intent triggers refresh with its FORCE
 * extra. ServiceManager uses the companion's enqueue and job id on Android O and later.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.content.Intent
import androidx.core.app.BaseSafeJobIntentService
import androidx.core.app.JobIntentService

class RefreshWeatherJobService : BaseSafeJobIntentService() {

    var weatherRefresher: WeatherRefresher? = null

    private val tag = "RefreshWeatherJobService"

    override fun onCreate() {
        super.onCreate()
        weatherRefresher = WeatherRefresher(this).apply {
            initialize()
        }
    }

    override fun onHandleWork(intent: Intent) {
        // A missing FORCE extra means a non-forced refresh.
        weatherRefresher?.refresh(
            intent.getBooleanExtra("FORCE", false)
        )
    }

    companion object {
        /**
         * ServiceManager checks for a pending job under this id before enqueuing, so it must
         * remain the id passed to enqueueWork.
         */
        private const val JOB_ID = 1000

        fun getJobId() = JOB_ID

        fun enqueue(context: Context, work: Intent) {
            JobIntentService.enqueueWork(
                context, RefreshWeatherJobService::class.java,
                getJobId(), work
            )
        }
    }

}
