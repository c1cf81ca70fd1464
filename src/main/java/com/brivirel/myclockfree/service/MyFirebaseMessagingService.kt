/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message goes first to PushHelper.
 * Only messages it does not handle and that carry a notification payload are shown as a local
 * notification that opens MainActivity. Refreshed registration tokens are logged and passed to
 * PushHelper.
 */
package com.brivirel.myclockfree.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.brivirel.am4.push.PushHelper
import com.brivirel.myclockfree.R
import com.brivirel.myclockfree.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A false return means PushHelper did not handle the message. Data-only messages without a
        // notification block are then dropped.
        if (!PushHelper.handleRemoteMessage(remoteMessage)) {
            val notification: RemoteMessage.Notification? = remoteMessage.notification
            if (notification != null) {
                // A missing body is shown as empty text.
                val text = notification.body ?: ""
                showNotification(text)
            }
        }
    }

    override fun onNewToken(token: String) {
        Timber.tag(TAG).d("Refreshed token: $token")
        PushHelper.logMessage(token)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun showNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent fire only once, and FLAG_IMMUTABLE is required
        // from Android 12 on. CLEAR_TOP brings an existing MainActivity to the top instead of
        // stacking another one.
        val pendingIntent = PendingIntent.getActivity(
            this,
            12300 /* Request code */,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(if (TextUtils.isEmpty(messageBody)) "" else messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)


        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message. Recreating a channel with an existing id
            // keeps its current importance and only updates its name.
            val channel = NotificationChannel(
                channelId,
                applicationContext.getString(R.string.appMessagesNotificationChannelName),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Because the id is fixed, each new message replaces the notification shown for the
        // previous one.
        notificationManager.notify(1231234 /* ID of notification */, notificationBuilder.build())
    }
}
