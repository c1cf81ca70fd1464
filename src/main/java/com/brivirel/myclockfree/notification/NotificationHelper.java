/*
 * Builds and posts the app's status-bar notifications: the upcoming-alarm notification, the
 * ringing-alarm notification with stop and snooze actions, a quiet variant of it, timer and
 * sleep-timer notifications, and bedtime and next-day reminders. The constructor registers the two
 * channels the builders post to, so on Android O and later an instance must exist before anything
 * is built. Each kind of notification is posted and cancelled under its own fixed id, so a new
 * post replaces the previous one of that kind. On O and later the upcoming-alarm notification is
 * not posted directly but handed to UsbConnectService as its foreground notification.
 * currentAlarmId records which alarm that notification shows, so the cancel methods can tell
 * whether a given alarm is the one on display.
 */
package com.brivirel.myclockfree.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.service.UsbConnectService;
import com.brivirel.myclockfree.utils.CalendarUtils;

public class NotificationHelper {

    public NotificationManager notificationManager;
    /**
     * Id of the alarm the upcoming-alarm notification currently shows, or -1 when none; it is set
     * only in updateAlarmNotification and cleared only by resetAlarmNotification and
     * cancelIfCurrentAlarm.
     */
    public long currentAlarmId = -1;
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later; creating a channel whose id is already
        // registered does not add a second one, so constructing several helpers leaves just these
        // two channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Main channel at default importance, used by every builder here except the ringing
            // alarm when it is routed to the alarm channel; clearing its sound makes everything
            // posted to it silent.
            NotificationChannel channel = new NotificationChannel("channel_my_alarm_clock", context.getString(R.string.channel_main), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_main_desc));
            channel.setShowBadge(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            // High-importance channel, used only by showAlarmNotification; it is silent like the
            // main channel.
            NotificationChannel alarmChannel = new NotificationChannel("channel_my_alarm_clock_alarm", context.getString(R.string.channel_alarm), NotificationManager.IMPORTANCE_HIGH);
            alarmChannel.setDescription(context.getString(R.string.channel_alarm_desc));
            alarmChannel.setSound(null, null);
            notificationManager.createNotificationChannel(alarmChannel);
        }
    }

    /**
     * Removes both the ringing-alarm and the upcoming-alarm notification; on O and later the
     * upcoming one belongs to the foreground service, so that service is stopped too, while
     * currentAlarmId is left unchanged.
     */
    public void cancelAlarmNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopConnectService();
        }
        notificationManager.cancel(10331321);
        notificationManager.cancel(100313);
    }

    /**
     * Forgets the displayed alarm, stops the foreground service on O and later, and cancels the id
     * used below O; updateNextAlarm calls this when no alarm remains.
     */
    public void resetAlarmNotification() {
        currentAlarmId = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopConnectService();
        }
        notificationManager.cancel(100313);
    }

    public void cancelNextDayCheck() {
        notificationManager.cancel(101313);
    }

    /**
     * Removes the upcoming-alarm notification only when it shows alarmId, for example
     * currentAlarmId 5 and alarmId 7 on O returns with nothing changed; the id is compared only on
     * O and later, and below O the notification is cancelled and currentAlarmId cleared whatever
     * id is passed.
     */
    public void cancelIfCurrentAlarm(long alarmId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (alarmId !=currentAlarmId) {
                return;
            }
            stopConnectService();
        }
        currentAlarmId = -1;
        notificationManager.cancel(100313);
    }

    public void cancelGoToSleepReminder() {
        notificationManager.cancel(102313);
    }

    /**
     * The opposite test: on O and later the service is stopped only when alarmId differs, as with
     * 7 against a current 5; currentAlarmId is not cleared here, and below O the cancel always
     * happens.
     */
    public void cancelIfNotCurrentAlarm(long alarmId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (alarmId == currentAlarmId) {
                return;
            }
            stopConnectService();
        }
        notificationManager.cancel(100313);
    }

    /**
     * Sends a stop request with action stop to UsbConnectService; stopping a foreground service
     * also removes the notification it was showing.
     */
    public final void stopConnectService() {
        Intent stopIntent = new Intent(context, UsbConnectService.class);
        stopIntent.setAction("stop");
        context.stopService(stopIntent);
    }

    /**
     * Generic ongoing notification whose visible text is the passed ticker while the ticker field
     * itself is set empty; request code 0 with the application context keeps its PendingIntent
     * apart from the numbered codes below.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public Notification buildNotification(String ticker) {

        Intent notificationIntent = createLaunchIntent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock");
        builder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setOngoing(true)
                .setTicker("")
                .setSound(null)
                .setContentText(ticker)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Starts from the package's launcher intent, so every caller's intent shares one component,
     * action and category and differs only in extras; the flag marks the launch as coming from a
     * notification.
     */
    public final Intent createLaunchIntent() {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("app_start_from_notification", true);
        return intent;
    }

    /**
     * Request codes 66670 and 66671 keep the sleep-timer and timer PendingIntents apart: their
     * intents differ only in extras, which PendingIntent matching ignores, so with one shared code
     * FLAG_UPDATE_CURRENT would give both taps the extras of whichever was built last.
     */
    public Notification buildSleepTimerNotification() {
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.putExtra("intent_extra_open_timer_fragment", true);
        notificationIntent.putExtra("sleeptimer", true);
        notificationIntent.putExtra("deep_link_source", true);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66670, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock");
        builder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setOngoing(true)
                .setTicker("")
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.sleep_timer_is_active))
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Mirrors the sleep-timer notification but sets the timer extra instead of sleeptimer and
     * shows timer_is_active.
     */
    public Notification buildTimerNotification() {
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.putExtra("intent_extra_open_timer_fragment", true);
        notificationIntent.putExtra("timer", true);
        notificationIntent.putExtra("deep_link_source", true);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66671, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock");
        builder
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setOngoing(true)
                .setTicker("")
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().getString(R.string.timer_is_active))
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Removes every notification this app has posted, not only the ids used above; a running
     * foreground service keeps its notification.
     */
    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * The title is the label, or alarm_set for a missing or empty one. The text is
     * "<next_alarm_set> <day label in lower case> <time>", for example "<prefix> tomorrow
     * 7:00".
     */
    public final Notification buildAlarmNotification(Alarm alarm) {
        StringBuilder text = new StringBuilder(context.getResources().getString(R.string.next_alarm_set)).append(" ")
                .append(alarm.getDayLabel().toLowerCase())
                .append(" ")
                .append(alarm.getTimeText());
        String title = alarm.getLabel() != null && alarm.getLabel().length() > 0 ? alarm.getLabel() : context.getResources().getString(R.string.alarm_set);
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.putExtra("deep_link_source", "alarm notification");
        notificationIntent.putExtra("deep_link_source_fb", "Local Active Alarm");
        // Request code 66666 is also used by the bedtime and next-day reminders; as their launch
        // intents differ only in extras, whichever of the three was built last decides the extras
        // all three taps deliver.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66666, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Only built here; updateAlarmNotification posts it under 100313 below O or hands it to
        // the foreground service on O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock")
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentTitle(title)
                .setContentText(text.toString())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setSound(null);

        return builder.build();
    }

    public void showAlarmNotification(Alarm alarm) {
        // A null alarm posts nothing and leaves any existing ringing notification in place.
        if (alarm == null) return;

        // The quiet variant posts under the same id 10331321, so this also removes a quiet
        // notification being shown.
        notificationManager.cancel(10331321);

        StringBuilder text = new StringBuilder();
        String header = alarm.getLabel() != null && alarm.getLabel().length() > 0 ? alarm.getLabel() : context.getResources().getString(R.string.app_name);

        text
                .append(alarm.getTimeText());
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("deep_link_source", true);
        notificationIntent.putExtra("alarm_id", alarm.getId());
        // 66667 is shared with the quiet variant, while 66668 and 66669 give the stop and snooze
        // actions their own PendingIntents so their differing extras cannot overwrite each other.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66667, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent dismissIntent = createLaunchIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dismissIntent.putExtra("alarm_id", alarm.getId());
        dismissIntent.putExtra("intent_extra_alarm_action_dismiss", true);
        dismissIntent.putExtra("deep_link_source", true);
        dismissIntent.putExtra("is_pre_alarm_id", alarm.isPreAlarm());
        PendingIntent dismissPendingIntent = PendingIntent.getActivity(context, 66668, dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent snoozeIntent = createLaunchIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        snoozeIntent.putExtra("alarm_id", alarm.getId());
        snoozeIntent.putExtra("intent_extra_alarm_action_snooze", true);
        snoozeIntent.putExtra("deep_link_source", true);
        snoozeIntent.putExtra("is_pre_alarm_id", alarm.isPreAlarm());
        PendingIntent snoozePendingIntent = PendingIntent.getActivity(context, 66669, snoozeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Example channel choice: needsAttention true with the alarm service setting off selects
        // the default-importance main channel; any other combination, such as needsAttention
        // false, selects the high-importance alarm channel. The high priority matters below O,
        // where there are no channels.
        int priority = NotificationCompat.PRIORITY_HIGH;
        AppSettings settings = App.getAppSettingsOrNull();
        boolean needsServiceAutoStart = settings != null && settings.isAlarmServiceRunning();
        String channelId;
        if (alarm.needsAttention() && !needsServiceAutoStart) {
            channelId = "channel_my_alarm_clock";
        } else {
            channelId = "channel_my_alarm_clock_alarm";
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setContentTitle(header)
                .setPriority(priority)
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .setSound(null)
                .addAction(0, context.getResources().getString(R.string.btn_alarm_stop), dismissPendingIntent);

        // The content intent doubles as the full-screen intent, so tapping the notification and
        // the system's full-screen launch open the same activity with the same alarm_id.
        builder.setFullScreenIntent(contentIntent, true);
        // The second action appears only for enabled alarms that don't need attention; a pre-alarm
        // labels it skip rather than snooze, but it fires the same snooze intent, whose
        // is_pre_alarm_id extra distinguishes the two.
        if (alarm.isEnabled() && !alarm.needsAttention()) {
            builder.addAction(0, context.getResources().getString(alarm.isPreAlarm() ? R.string.skip : R.string.btn_alarm_snooze), snoozePendingIntent);
        }

        // The style attached to the builder carries the alarm time as expanded text; no collapsed
        // content text is set.
        Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(text.toString()).build();
        notificationManager.notify(10331321, notification);
    }

    /**
     * Same id and tap request code as the ringing notification, but at minimum priority on the
     * main channel, dismissible, with no actions and no alarm_id extra on its tap intent.
     */
    public void showQuietAlarmNotification(Alarm alarm) {
        if (alarm == null) return;

        notificationManager.cancel(10331321);
        StringBuilder text = new StringBuilder();
        String header = alarm.getLabel() != null && alarm.getLabel().length() > 0 ? alarm.getLabel() : context.getResources().getString(R.string.app_name);

        text
                .append(alarm.getTimeText());
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("deep_link_source", true);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 66667, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int priority = NotificationCompat.PRIORITY_MIN;
        String channelId = "channel_my_alarm_clock";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setContentTitle(header)
                .setPriority(priority)
                .setCategory(Notification.CATEGORY_ALARM)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSound(null);

        builder.setFullScreenIntent(contentIntent, true);

        Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(text.toString()).build();
        notificationManager.notify(10331321, notification);
    }

    /**
     * After a snooze the ringing notification is removed and the upcoming-alarm notification shows
     * the snoozed alarm.
     */
    public void showSnoozeNotification(Alarm alarm) {
        notificationManager.cancel(10331321);
        updateAlarmNotification(alarm);
    }

    public void showGoToSleepReminder(Alarm alarm) {
        // Lists the wake times still ahead, latest first; with all three ahead it reads "third,
        // second, first", each formatted by CalendarUtils.formatTime.
        StringBuilder detailsBuilder = new StringBuilder().append(alarm.isThirdWakeAhead() ? CalendarUtils.formatTime(alarm.getThirdWakeTime()) : "")
                .append(alarm.isThirdWakeAhead() ? ", " : "")
                .append(alarm.isSecondWakeAhead() ? CalendarUtils.formatTime(alarm.getSecondWakeTime()) : "")
                .append(alarm.isSecondWakeAhead() ? ", " : "")
                .append(alarm.isFirstWakeAhead() ? CalendarUtils.formatTime(alarm.getFirstWakeTime()) : "");
        // The format string receives two values: the latest wake time still ahead (third, else
        // second, else first, which is also the fallback when none is ahead) and the detail list
        // built above.
        StringBuilder text = new StringBuilder(String.format(context.getResources().getString(R.string.settings_advanced_check_goto_sleep_notify), CalendarUtils.formatTime(alarm.isThirdWakeAhead() ? alarm.getThirdWakeTime() : alarm.isSecondWakeAhead() ? alarm.getSecondWakeTime() : alarm.getFirstWakeTime()), detailsBuilder.toString()));
        String header = context.getResources().getString(R.string.settings_advanced_check_goto_sleep);
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.putExtra("deep_link_source", "go to sleep reminder");
        notificationIntent.putExtra("deep_link_source_fb", "Local Perfect Bedtime Reminder");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66666, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock")
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(header)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(true)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setOngoing(false);

        Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(text.toString()).build();
        // Zeroing defaults drops the default sound, vibration and light flags, which also governs
        // devices below O where channel settings do not apply.
        notification.defaults = 0;
        // 102313 is the id cancelGoToSleepReminder removes.
        notificationManager.notify(102313, notification);
    }

    public void showNextDayAlarmCheck() {
        StringBuilder text = new StringBuilder(context.getResources().getString(R.string.settings_advanced_check_next_alarm_notify));
        String header = context.getResources().getString(R.string.app_name);
        Intent notificationIntent = createLaunchIntent();
        notificationIntent.putExtra("deep_link_source", "next day alarm check");
        notificationIntent.putExtra("deep_link_source_fb", "Local Next Day Alarm Check");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 66666, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The Set action and a tap on the body share one PendingIntent, so both simply open the
        // app with the same extras.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, context.getResources().getString(R.string.set), contentIntent).build();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_my_alarm_clock")
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(header)
                .setContentText(text.toString())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.app_notification_gp)
                .setAutoCancel(true)
                .setOngoing(false)
                .addAction(action)
                .setSound(null)
                .setOnlyAlertOnce(true)

                .setStyle(new NotificationCompat.BigTextStyle().bigText(text.toString()));

        Notification notification = builder.build();
        notification.defaults = 0;
        // 101313 is the id cancelNextDayCheck removes.
        notificationManager.notify(101313, notification);
    }

    /**
     * Re-evaluates the upcoming alarm: the earliest alarm from AlarmDao is shown, and when there
     * is none the notification, service and currentAlarmId are cleared.
     */
    public void updateNextAlarm() {
        Alarm alarm = new AlarmDao().getEarliestAlarm();
        if (alarm != null) {
            updateAlarmNotification(alarm);
        } else {
            resetAlarmNotification();
        }
    }

    public void updateAlarmNotification(Alarm alarm) {
        // Both branches read App.getAppSettingsOrNull(); while it is null the update is skipped.
        if (App.getAppSettingsOrNull() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the upcoming-alarm notification is shown by a foreground service
            boolean shouldStopService = (
                    App.getAppSettingsOrNull().isAlarmServiceRunning() || !App.getAppSettingsOrNull().isNotifiesEnabled() || alarm == null
            );
            if (shouldStopService) {
                stopConnectService();
            } else {
                // Recorded before the service starts so the two cancelIf methods compare against
                // the alarm now on display.
                currentAlarmId = alarm.getId();

                Intent serviceIntent = new Intent(context, UsbConnectService.class);
                serviceIntent.setAction("start");

                Notification notification = buildAlarmNotification(alarm);
                // The built Notification reaches UsbConnectService as an intent extra, which works
                // because Notification is Parcelable.
                serviceIntent.putExtra("notification", notification);

                // This branch runs only on O and later, where a service started this way must
                // enter the foreground within the system's time limit, using the notification it
                // was given.
                ContextCompat.startForegroundService(context, serviceIntent);
            }
        } else {
            // Below O the same three conditions clear the notification instead of stopping a
            // service; otherwise it is posted directly under 100313, replacing any earlier
            // upcoming-alarm notification.
            if (App.getAppSettingsOrNull().isAlarmServiceRunning()) {
                resetAlarmNotification();
            } else if (!App.getAppSettingsOrNull().isNotifiesEnabled() || alarm == null) {
                resetAlarmNotification();
            } else {
                currentAlarmId = alarm.getId();

                Notification notification = buildAlarmNotification(alarm);
                notificationManager.notify(100313, notification);
            }
        }
    }
}
