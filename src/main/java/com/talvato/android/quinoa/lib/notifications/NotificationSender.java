/*
 * Turns a stored QuinoaNotification into an Android system notification and posts it. A tap goes
 * to ClickNotificationReceiver and a dismissal goes to CancelNotificationReceiver. send calls
 * buildNotification, which gets a builder and the app icon from QuinoaContext, reads the alert
 * defaults from ConfigProvider and attaches both broadcast PendingIntents; send then posts the
 * result under one fixed id. The extra keys declared here are what the two receivers read back, so
 * renaming one breaks that link.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

public class NotificationSender {

    /**
     * Every post reuses this id, so a new send or a refresh replaces the notification already
     * shown instead of adding another one.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final int NOTIFICATION_ID = 999;

    public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    static final String EXTRA_REDIRECT_HANDLER = "extra_redirect_handler";
    static final String EXTRA_SURVEY_URL = "extra_survey_url";

    /**
     * ClickNotificationReceiver opens the survey URL in a browser when the handler extra is null
     * or equals this value; with any other value it only broadcasts the click.
     */
    static final String SENSE360_REDIRECT_HANDLER = "sense360";
    static final String APP_REDIRECT_HANDLER = "app";

    private QuinoaContext quinoaContext;
    private ConfigProvider configProvider;

    NotificationSender(QuinoaContext quinoaContext,
                       ConfigProvider configProvider) {
        this.quinoaContext = quinoaContext;
        this.configProvider = configProvider;
    }

    void send(QuinoaNotification quinoaNotification) {
        Notification notification = buildNotification(quinoaNotification);

        NotificationManager notificationManager =
                (NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private Notification buildNotification(QuinoaNotification quinoaNotification) {
        NotificationCompat.Builder builder = quinoaContext.createNotificationBuilder();
        builder.setSmallIcon(quinoaContext.getApplicationInfo().icon);
        builder.setTicker(quinoaNotification.getTicker());
        builder.setContentTitle(quinoaNotification.getTitle());
        builder.setContentText(quinoaNotification.getText());
        builder.setAutoCancel(true);
        builder.setDefaults(getNotificationDefaults());
        Context context = quinoaContext.getContext();
        builder.setContentIntent(buildClickIntent(context, quinoaNotification));
        builder.setDeleteIntent(buildCancelIntent(context, quinoaNotification));
        return builder.build();
    }

    /**
     * The cancel intent also uses request code 0, but it targets a different receiver, so the two
     * PendingIntents stay distinct. FLAG_UPDATE_CURRENT replaces an existing match's extras with
     * this notification's values, and FLAG_ONE_SHOT lets the intent fire only once.
     */
    private PendingIntent buildClickIntent(Context context, QuinoaNotification quinoaNotification) {
        return PendingIntent.getBroadcast(context,
                0,
                new Intent(context, ClickNotificationReceiver.class)
                        .putExtra(EXTRA_NOTIFICATION_ID, quinoaNotification.getId())
                        .putExtra(EXTRA_SURVEY_URL, quinoaNotification.getUrl())
                        .putExtra(EXTRA_REDIRECT_HANDLER, quinoaNotification.getRedirectHandler()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent buildCancelIntent(Context context, QuinoaNotification quinoaNotification) {
        return PendingIntent.getBroadcast(context,
                0,
                new Intent(context, CancelNotificationReceiver.class)
                        .putExtra(EXTRA_NOTIFICATION_ID, quinoaNotification.getId()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Retrieve the alert type from configuration and return the
     * notification defaults of the type
     *
     * @return notification defaults of the type
     * @see Notification
     */
    int getNotificationDefaults() {
        // The "alertTypeStr" key in the NOTIFICATION config is read with an empty-string default.
        // NotificationAlertType maps the name to the defaults bits that buildNotification passes
        // to setDefaults.
        NotificationAlertType alertType =
                NotificationAlertType.fromName(
                        configProvider.getGeneralConfigValue(
                                GeneralConfigType.NOTIFICATION,
                                "alertTypeStr",
                                ""));
        return alertType.getDefaults();

    }

}
