/*
 * Reads push payload fields from a Bundle, and notification settings from the host app's manifest
 * metadata and string resources. Every extras reader accepts a null bundle and then returns null
 * or false. Two boolean flags are written back: putSessionSourceFlag writes into the extras a
 * notification carries, and markIntentProcessed writes into an activity's intent, which
 * isProcessed later reads. Manifest and resource lookups go through the application held by
 * AppContext.
 */
package com.brivirel.am4.push.notification

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker

object PushExtras {
    private const val bodyKey = "body"
    private const val titleKey = "title"
    private const val imageKey = "image"
    fun getTitle(extras: Bundle?): String? {
        return getStringExtra(extras, titleKey)
    }

    fun getBody(extras: Bundle?): String? {
        return getStringExtra(extras, bodyKey)
    }

    fun getImageUrl(extras: Bundle?): String? {
        return getStringExtra(extras, imageKey)
    }

    fun getSpot(extras: Bundle?): String? {
        return getStringExtra(extras, "spot")
    }

    fun getVariant(extras: Bundle?): String? {
        return getStringExtra(extras, "variant")
    }

    fun getReportUrl(extras: Bundle?): String? {
        return getStringExtra(extras, "report_url")
    }

    fun getSource(extras: Bundle?): String? {
        return getStringExtra(extras, "source")
    }

    fun getCampaignId(extras: Bundle?): String? {
        // The payload names the campaign "cmpId", while the delivery report sends it as
        // "campaign_id".
        return getStringExtra(extras, "cmpId")
    }

    fun getCampaignName(extras: Bundle?): String? {
        return getStringExtra(extras, "cmpName")
    }

    fun isSessionSource(extras: Bundle?): Boolean {
        // This flag is stored as a real boolean by putSessionSourceFlag; remote payload values
        // arrive only as strings.
        return extras?.getBoolean("is_session_source") ?: false
    }

    fun isProcessed(extras: Bundle?): Boolean {
        return extras?.getBoolean("am4_push_processed") ?: false
    }

    fun isBigPicture(extras: Bundle?): Boolean {
        // Only the exact text "1" enables a big picture; "true" or "2" do not.
        val bigPicture = getStringExtra(extras, "isBigPicture")
        return bigPicture?.toIntOrNull() == 1
    }

    fun putSessionSourceFlag(extras: Bundle) {
        // Set to true when SessionTracker has no current activity at the moment the notification
        // is built.
        extras.putBoolean("is_session_source", SessionTracker.getInstance().currentActivity == null)
    }

    fun markIntentProcessed(activity: Activity) {
        runCatching {
            // The intent is cloned and reassigned so the flag appears in activity.intent; if there
            // is no intent nothing happens, and runCatching swallows any exception.
            val myIntent = activity.intent?.clone() as? Intent ?: return
            myIntent.putExtra("am4_push_processed", true)
            activity.intent = myIntent
        }
    }

    fun getNotificationIcon(): Int? {
        val app: ApplicationInfo = getApplicationInfo()
        val meta = app.metaData
        var icon: Int? = null
        // Checking containsKey first makes an absent key return null instead of getInt's default
        // of 0.
        if (meta?.containsKey("com.brivirel.am4.notification_icon") == true) {
            icon = meta.getInt("com.brivirel.am4.notification_icon")
        }
        return icon
    }

    fun getNotificationColor(): Int? {
        val app: ApplicationInfo = getApplicationInfo()
        val meta = app.metaData
        var color: Int? = null
        if (meta?.containsKey("com.brivirel.am4.notification_color") == true) {
            color = meta.getInt("com.brivirel.am4.notification_color")
        }
        return color
    }

    fun getChannelName(): String? {
        val resId = getStringResourceId("appMessagesNotificationChannelName")
        // getIdentifier returns 0 when the app defines no such string, which maps to null here.
        if (resId == 0) return null
        return getResources().getString(resId)
    }

    fun getChannelDescription(): String? {
        val resId = getStringResourceId("appMessagesNotificationChannelDescription")
        if (resId == 0) return null
        return getResources().getString(resId)
    }

    private fun getStringExtra(
        extras: Bundle?,
        key: String,
    ): String? {
        // A value stored under the key with a non-String type also yields null.
        return extras?.getString(key, null)
    }

    private fun getStringResourceId(name: String): Int {
        return getResources().getIdentifier(name, "string", getApplication().getPackageName())
    }

    private fun getApplicationInfo(): ApplicationInfo {
        // GET_META_DATA is required, otherwise metaData is left null.
        return getApplication().packageManager.getApplicationInfo(
            AppContext.requireApplication().packageName,
            PackageManager.GET_META_DATA,
        )
    }

    private fun getApplication(): Application {
        return AppContext.requireApplication()
    }

    private fun getResources(): Resources {
        return getApplication().resources
    }
}
