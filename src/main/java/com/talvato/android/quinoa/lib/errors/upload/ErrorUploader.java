/*
 * Turns error events into JSON reports and POSTs them to a configured URL, making one blocking
 * HTTP call per event. sendErrors walks the array in order. For each event, createPayload wraps it
 * with device context and a fixed notifier, and sendError serializes it with the shared Gson
 * instance and executes the request. An exception in one upload goes to an HttpExceptionHandler
 * and does not stop the loop, so later events are still sent.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import android.os.Build;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorContextField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorNotifierField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorRequestField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorServerField;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ErrorUploader {

    /**
     * Media type of every request body, matching the Content-Type header set on each request.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Tracer TRACER = new Tracer("ErrorUploader");
    private final String url;
    private final String userId;
    private final int gmsVersion;
    private QuinoaContext quinoaContext;
    
    public ErrorUploader (QuinoaContext quinoaContext, String url, String userId, int gmsVersion) {
        this.quinoaContext = quinoaContext;
        this.url = url;
        this.userId = userId;
        this.gmsVersion = gmsVersion;
    }
    
    /**
     * Sends one request per event, in array order. An empty array sends nothing, and a null array
     * throws NullPointerException before any upload. Failures inside sendError are caught, so one
     * failed upload does not skip the rest.
     */
    public void sendErrors(ErrorEvent[] errorEvents) {
        for (ErrorEvent errorEvent : errorEvents) {
            ErrorPayload error = createPayload(errorEvent);
            sendError(error);
        }
    }

    private void sendError(ErrorPayload error) {
        try {
            // Builds a new client for each upload from the shared singleton client via newBuilder.
            // It shares that client's connection pool and dispatcher and adds the query-params
            // interceptor.
            OkHttpClient client = getOkHttpClient();
            String json = GlobalGson.INSTANCE.toJson(error);

            RequestBody body = RequestBody.create(JSON, json);

            Request request = new Request.Builder()
                    .url(url)
                    .header("X-API-Key", "YOUR_API_KEY")
                    .header("Content-Type", "application/json; charset=utf-8")
                    .header("Accept", "application/json")
                    .post(body)
                    .build();

            // execute() blocks the calling thread until the reply arrives. The status code and
            // body are only traced and never checked, so a non-2xx reply raises nothing and never
            // reaches the exception handler.
            Response response = client.newCall(request).execute();
            TRACER.trace("HTTP Code is " +  response.code());
            TRACER.trace("Body "  + response.body().string());
        } catch (Exception e) {
            // Any exception, including an IOException from the network, is passed to the handler
            // together with this class's tracer. The catch covers only the current event.
            getHttpExceptionHandler().handle(TRACER, e);
        }
    }

    private ErrorPayload createPayload(ErrorEvent errorEvent) {
        int logIOSIntegerTypeUsersAndroid = 1;
        // Device details are read from android.os.Build at call time. The Play services version
        // comes from the value fixed in the constructor.
        ErrorContextField errorContextField = new ErrorContextField(userId, logIOSIntegerTypeUsersAndroid, Build.MODEL, gmsVersion, Build.VERSION.SDK_INT);
        ErrorRequestField errorRequestField = new ErrorRequestField(errorContextField);

        // Every payload reuses the one shared STANDARD notifier, while a new server field is
        // created for each payload.
        ErrorNotifierField errorNotifierField = ErrorNotifierField.STANDARD;
        ErrorServerField errorServerField = new ErrorServerField();
        return new ErrorPayload(errorEvent,errorNotifierField,errorRequestField,errorServerField);
    }

    /**
     * Package-visible so that tests can substitute their own client.
     */
    @VisibleForTesting
    OkHttpClient getOkHttpClient() {
        return OkHttpSingleton.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .build();
    }

    /**
     * Package-visible so that tests can observe how upload exceptions are handled.
     */
    @VisibleForTesting
    HttpExceptionHandler getHttpExceptionHandler() {
        return new HttpExceptionHandler();
    }
}
