/*
 * Builds the notification shown for an incoming push from its extras. buildNotification makes sure
 * the channel exists, wraps a launch intent in a PendingIntent, and sets title, body, group and
 * priority. It then lets the overridable hooks add the small icon, the color and an optional
 * downloaded image. Because the hooks are open and protected, a subclass can change one step
 * without rewriting the whole sequence. The notification id is the hash of title plus body, so
 * later messages with the same text replace earlier ones.
 */
package com.brivirel.am4.push.notification

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.device.info.DeviceInfoHolder
import java.util.Random

open class DefaultNotificationFactory : NotificationFactory {

     override fun buildNotification(extras: Bundle): NotificationModel {
        val channelId = ensureChannel(DeviceInfoHolder.getAppName())
        val contentIntent: Intent = createContentIntent(extras)
        // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of another notification's intent.
        val pendingIntent =
            PendingIntent.getActivity(
                getApplication(),
                Random().nextInt(),
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        // A missing title or body becomes an empty string.
        val title = PushExtras.getTitle(extras) ?: ""
        val body = PushExtras.getBody(extras) ?: ""
        val builder =
            applySmallIconAndColor(
                NotificationCompat.Builder(getApplication(), channelId)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(0)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setGroup("${DeviceInfoHolder.getPackageName()}.${DeviceInfoHolder.getAppName()}"),
            )
        // The image download runs inside this call, so building blocks until the download finishes
        // or fails.
        applyLargeIcon(builder, extras)
        // For example, "Sale"+"Now" and "Sal"+"eNow" concatenate to the same text and therefore
        // share an id.
        val notificationId = (title + body).hashCode()
        return NotificationModel(notificationId, builder.build())
    }

    protected open fun applySmallIconAndColor(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        val drawableId = PushExtras.getNotificationIcon()
            ?: throw IllegalStateException("No com.brivirel.am4.notification_icon defined in manifest file")
        builder.setSmallIcon(drawableId)
        val colorId = PushExtras.getNotificationColor()
        // The metadata value is treated as a color resource id and resolved against the
        // application.
        if (colorId != null) {
            builder.setColor(
                ContextCompat.getColor(
                    getApplication(),
                    colorId,
                ),
            )
        }
        return builder
    }

    protected open fun applyLargeIcon(builder: NotificationCompat.Builder, extras: Bundle): NotificationCompat.Builder {
        val imageUrl = PushExtras.getImageUrl(extras)
        val isBigPicture = PushExtras.isBigPicture(extras)
        val bitmap = if (imageUrl != null) BitmapLoader.loadNotificationBitmap(
            getApplication(),
            imageUrl
        ) else null
        // With no URL, or when the download fails, the notification keeps text only.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
            // BigPictureStyle replaces the BigTextStyle set earlier; the null large icon hides it
            // while the notification is expanded.
            if (isBigPicture) {
                builder.setStyle(
                    NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null as? Bitmap),
                )
            }
        }
        return builder
    }

    protected open fun ensureChannel(appName: String): String {
        // The channel id is fixed; when the channel already exists, creating it again updates its
        // name and description but not its importance.
        val channelId = "in app messages"
        val name = PushExtras.getChannelName() ?: "$appName in app messages"
        val description = PushExtras.getChannelDescription()
        // Notification channels exist only from API 26; on older versions the id is simply passed
        // to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return channelId
        }
        val notificationChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH)
        if (description != null) {
            notificationChannel.setDescription(description)
        }
        val manager = AppContext.requireApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(notificationChannel)
        return channelId
    }

    protected open fun createContentIntent(extras: Bundle?): Intent {
        // A tap reopens the activity currently on top if one is known; otherwise it uses the app's
        // launch intent, and the !! throws if the app has none.
        val lastActivity: Activity? = SessionTracker.getInstance().topActivity
        val contentIntent: Intent = if (lastActivity == null) {
            val application = getApplication()
            application.packageManager.getLaunchIntentForPackage(getApplication().packageName)!!
        } else {
            Intent(getApplication(), lastActivity.javaClass)
        }
        // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing instance instead of
        // stacking a new one; NEW_TASK allows starting it from outside an activity.
        contentIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        if (extras != null) {
            // Mutates the caller's bundle, so the session-source flag is also present in the
            // extras passed to buildNotification.
            PushExtras.putSessionSourceFlag(extras)
            contentIntent.putExtras(extras)
        }
        return contentIntent
    }

    protected open fun getApplication(): Application {
        return AppContext.requireApplication()
    }

    companion object {
    }
}
