package com.talvato.android.quinoa.lib.notifications;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Receives the content intent built by NotificationSender.buildClickIntent when the user taps the
 * notification.
 */
public class ClickNotificationReceiver extends BaseNotificationReceiver {

    private static final Tracer TRACER = new Tracer("ClickNotificationReceiver");

    public ClickNotificationReceiver() {
        super("ClickNotificationReceiver");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) // for FLAG_ACTIVITY_CLEAR_TASK
    public void receiveAsync(Context context, @NonNull Intent intent) {
        TRACER.trace("Notification clicked");

        QuinoaContext quinoaContext = getQuinoaContext(context);
        String redirectHandler = intent.getStringExtra(NotificationSender.EXTRA_REDIRECT_HANDLER);
        String url = intent.getStringExtra(NotificationSender.EXTRA_SURVEY_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Parameters are appended after the emptiness check. A null result from an encoding
        // failure returns early, so no broadcast is sent and no event is stored.
        url = appendParamsToUrl(quinoaContext, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A null handler or "sense360" means this library opens the browser. Any other value, such
        // as "app", leaves opening the URL to the clients, which still get it in the broadcast
        // below.
        if (redirectHandler == null || redirectHandler.equals(NotificationSender.SENSE360_REDIRECT_HANDLER)) {
            openSurveyUrlInBrowser(context, url);
        }

        Intent clickIntent = new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_CLICKED");
        clickIntent.putExtra("survey_url", url);
        notifyClients(context, clickIntent);

        // Action id 2 marks a click.
        saveAndSendEvent(quinoaContext,
                intent.getStringExtra(NotificationSender.EXTRA_NOTIFICATION_ID),
                2);
        getNotificationRefresherController(quinoaContext).stopRefreshing();
    }

    /**
     * Start the Intent to show the URL in the external browser
     *
     * @param context Context
     * @param url     Url to show in the external browser
     */
    private void openSurveyUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK needs
        // API 11, hence the TargetApi annotation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Append the user_id and app_id to the URL
     *
     * @param quinoaContext QuinoaContext for the user and app
     * @param url           URL to add the user and app ids to
     * @return URL with user_id and app_id added to it
     */
    private String appendParamsToUrl(QuinoaContext quinoaContext,
                                     String url) {
        String userId = getUserDataManager(quinoaContext).getUserId();
        String appId = quinoaContext.getAppId();
        try {
            // Parameters start with "?", so the URL is expected to have no query yet. Example:
            // base + "?user_id=a+b&app_id=7&p=2" for user "a b" and app "7"; URLEncoder turns
            // spaces into "+".
            url = url + "?user_id=" + URLEncoder.encode(userId, "utf-8") +
                    "&app_id=" + URLEncoder.encode(appId, "utf-8") +
                    "&p=2";
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run. If it does, the
            // URL becomes null.
            TRACER.traceError(e);
            url = null;
        }
        return url;
    }

    /**
     * Return UserDataManager
     *
     * @param quinoaContext QuinoaContext for the user
     * @return UserDataManager
     */
    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    /**
     * Return NotificationRefresherController to stop the refreshes of the notifications
     * when user clicks on the notification.
     *
     * @param quinoaContext QuinoaContext for the component
     * @return NotificationRefresherController to stop the refreshes of the notifications
     * when user clicks on the notification.
     */
    @VisibleForTesting
    NotificationRefresherController getNotificationRefresherController(QuinoaContext quinoaContext) {
        TimeHelper timeHelper = new TimeHelper();
        return new NotificationRefresherController(quinoaContext, timeHelper);
    }
}
