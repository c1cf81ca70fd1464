/*
 * Routes incoming push messages and notification launches into delivery reports, analytics and
 * on-screen notifications. handleRemoteMessage accepts only data messages whose "source" is
 * "am4g". It copies their data into a Bundle, enqueues a delivery report through WorkManager, and
 * then posts a notification built by the configured factory or the default one. handleLaunchExtras
 * reads spot, variant and campaign fields from launch extras to track an event and a marketing
 * campaign. All Android access goes through the application held by AppContext, so that
 * application must be set before any of these calls.
 */
package com.brivirel.am4.push

import android.app.Application
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.brivirel.am4.Am4Facade
import com.brivirel.am4.SessionManager
import com.brivirel.am4.bigfoot.BigfootMarketing
import com.brivirel.am4.core.Am4Core
import com.brivirel.am4.push.notification.ActivityTracker
import com.brivirel.am4.push.notification.DefaultNotificationFactory
import com.brivirel.am4.push.notification.NotificationFactory
import com.brivirel.am4.push.notification.PushExtras
import com.brivirel.am4.util.AppLogger
import com.brivirel.android.AppContext
import com.brivirel.bigfoot.util.format
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.concurrent.TimeUnit

object PushHelper {
    fun logMessage(message: String) {
        // Stores the message as a user property under Am4Core's push key, so each call replaces
        // the previous value.
        Am4Facade.setUserProperty(Am4Core.getPushUserPropertyKey(), message)
    }

    fun getApplication(): Application {
        return AppContext.requireApplication()
    }

    fun handleRemoteMessage(remoteMessage: RemoteMessage): Boolean {
        // Messages from any other sender, or with no "source" key, return false so the caller can
        // pass them to other handlers.
        if (remoteMessage.data["source"] != "am4g") {
            return false
        }
        val extras = Bundle()
        // Every data entry is copied as a string, so the PushExtras readers see exactly the keys
        // that the sender put in the payload.
        for (entry in remoteMessage.data.entries) {
            extras.putString(entry.key, entry.value)
        }
        // The report is enqueued before the notification is built, so it stays scheduled even if
        // building fails, for example when no icon is declared in the manifest.
        scheduleReport(extras)
        val notificationFactory: NotificationFactory? = SessionManager.config.notificationFactory
        // A factory set in SessionManager.config takes precedence; otherwise a new
        // DefaultNotificationFactory is created for each message.
        val result = (notificationFactory ?: DefaultNotificationFactory()).buildNotification(extras)
        // Posting with the model's id replaces any shown notification with the same id; the
        // default factory derives that id from title and body.
        NotificationManagerCompat.from(PushHelper.getApplication())
            .notify(result.notificationId, result.notification)
        return true
    }

    fun handleLaunchExtras(
        extras: Bundle,
        processed: Boolean,
    ) {
        val variant = PushExtras.getVariant(extras)
        val spot = PushExtras.getSpot(extras)
        // Without a spot no event is tracked, but the campaign is still reported below.
        if (spot != null) {
            AppLogger.debug(
                "Spot extracted from application launch options: spot=$spot",
            )
            if (variant == null) {
                Am4Facade.trackEvent(spot)
            } else {
                // For example, spot "promo" with variant "B" tracks event "promo" with parameters
                // {variant=B}.
                val parameters: Map<String, String> = mapOf("variant" to variant)
                Am4Facade.trackEvent(spot, parameters)
            }
        }
        // The spot is read again here and may be null; processed is passed through unchanged to
        // the campaign tracker.
        BigfootMarketing.trackCampaign(
            PushExtras.getSpot(extras),
            PushExtras.getCampaignId(extras),
            PushExtras.getCampaignName(extras),
            variant,
            processed,
        )
    }

    fun registerLifecycleCallbacks() {
        // Each call registers another ActivityTracker instance.
        getApplication().registerActivityLifecycleCallbacks(ActivityTracker(getApplication()))
    }

    private fun scheduleReport(extras: Bundle) {
        AppLogger.debug("Schedule push received sending: $extras")
        // The work runs only while a network connection is available.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // The keys come from SendPushReceivedWorker's companion so the worker reads the same names
        // back. The date is captured here, at receipt, not when the work runs later.
        val data =
            Data.Builder()
                .putString(SendPushReceivedWorker.campaignIdKey, PushExtras.getCampaignId(extras))
                .putString(SendPushReceivedWorker.variantKey, PushExtras.getVariant(extras))
                .putString(SendPushReceivedWorker.dateKey, Date().format())
                .putString(SendPushReceivedWorker.reportUrlKey, PushExtras.getReportUrl(extras))
                .build()
        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SendPushReceivedWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.MINUTES)
                .build()
        // Each received message enqueues its own request, so duplicate messages produce duplicate
        // reports.
        WorkManager.getInstance(getApplication()).enqueue(workRequest)
    }
}
