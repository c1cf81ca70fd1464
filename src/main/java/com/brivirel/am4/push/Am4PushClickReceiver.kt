/*
 * Handles a tap on a push notification. It runs three steps in order: it passes the extras to
 * PushClickHandler, brings the app to the front, and then broadcasts NOTIFICATION_OPENED with the
 * same extras.
 */
package com.brivirel.am4.push

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker

/**
 * Broadcast Receiver for handling push notification click.
 */
internal class Am4PushClickReceiver : BroadcastReceiver() {

    val application: Application
        get() = AppContext.application

    /**
     * The context argument is never used, and every step goes through the application instead. A
     * null intent gives null extras, and all three steps still run.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val extras = intent?.extras
        PushClickHandler.handle(extras)
        launchApp(extras)
        sendOpenedBroadcast(extras)
    }

    fun sendOpenedBroadcast(extras: Bundle?) {
        application.sendBroadcast(
            Intent("com.brivirel.am4.NOTIFICATION_OPENED")
                .apply {
                    if (extras != null) {
                        putExtras(extras)
                    }
                }
        )
    }

    fun launchApp(extras: Bundle?) {
        // If an activity is currently shown, its class is relaunched so the existing screen comes
        // to the front. Otherwise the package's launcher intent is used, which must exist for the
        // !! to pass.
        val introActivityClass: Activity? = SessionTracker.getInstance().getCurrentActivity()
        val intent = if (introActivityClass == null) {
            null
        } else {
            Intent(application, introActivityClass.javaClass)
        } ?: application.packageManager.getLaunchIntentForPackage(application.packageName)

        startActivityWithExtras(intent!!, extras)
    }

    fun startActivityWithExtras(sourceIntent: Intent, extras: Bundle?) {
        // Assigning to flags replaces any flags the intent already had. NEW_TASK is needed because
        // the activity is started from the application context. CLEAR_TOP together with SINGLE_TOP
        // reuses a running instance instead of stacking a new one.
        sourceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        if (extras != null) {
            sourceIntent.putExtras(extras)
        }
        application.startActivity(sourceIntent)
    }
}
