package com.talvato.android.quinoa.lib.notifications;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one notification event (from the task's extras) as JSON to the config's
 * GENERAL.NOTIFICATION.eventsUrl and forgets it once the server took it; otherwise it stays for the
 * daily re-send.
 */
public class NotificationEventUploaderService extends BaseGcmTaskService {
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
    }

    @Override
    public int runTask(TaskParams taskParams) {
        Bundle extras = taskParams.getExtras();
        QuinoaContext quinoaContext = getQuinoaContext();
        String url = ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.NOTIFICATION, "eventsUrl", "");
        String userId = getUserDataManager(quinoaContext).getUserId();
        if (extras == null || url.isEmpty() || userId.isEmpty()) {
            tracer.trace("Not uploading notification event: no event, url or user id");
            return GcmNetworkManager.RESULT_FAILURE;
        }
        QuinoaNotificationEvent event = new QuinoaNotificationEvent(extras.getString("extra_notification_id"),
                extras.getInt("extra_event_action_id"), extras.getLong("extra_event_timestamp"));
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, GlobalGson.INSTANCE.toJson(event))).build();
            Response response = OkHttpSingleton.getInstance().getOkHttpClient().newBuilder()
                    .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId)).build()
                    .newCall(request).execute();
            response.close();
            if (response.isSuccessful()) {
                new QuinoaNotificationEventsManager(quinoaContext).removeNotificationEvent(event);
                return GcmNetworkManager.RESULT_SUCCESS;
            }
        } catch (Exception e) {
            new HttpExceptionHandler().handle(tracer, e);
        }
        return GcmNetworkManager.RESULT_RESCHEDULE;
    }
}
