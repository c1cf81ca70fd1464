/*
 * Adds the user id, app id, app version code, Android SDK level, device model and a fixed SDK
 * version string as query parameters to the URL of every request passing through the OkHttp chain,
 * then hands the rewritten request on.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.os.Build;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This gets called right before the request is sent to the server
 */
public class QueryParamsInterceptor implements Interceptor {

    private static final Tracer TRACER = new Tracer(QueryParamsInterceptor.class.getSimpleName());

    private String appId;
    private String userId;
    private int appVersionCode;
    private int androidVersion;
    private String deviceModel;
    private String sdkVersion;

    /**
     * The values are captured once, so every request from this instance carries the same ones.
     */
    public QueryParamsInterceptor(QuinoaContext quinoaContext, String userId) {
        this.appId = quinoaContext.getAppId();
        this.userId = userId;
        this.appVersionCode = quinoaContext.getAppVersionCode();
        this.androidVersion = Build.VERSION.SDK_INT;
        this.deviceModel = Build.MODEL;
        this.sdkVersion = "3.7.2";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        HttpUrl originalUrl = original.url();

        // addQueryParameter encodes each value and appends it even if the URL already has a
        // parameter of that name.
        HttpUrl url = originalUrl.newBuilder()
                .addQueryParameter("user_id", userId)
                .addQueryParameter("app_id", appId)
                .addQueryParameter("v", String.valueOf(appVersionCode))
                .addQueryParameter("a", String.valueOf(androidVersion))
                .addQueryParameter("m", deviceModel)
                .addQueryParameter("sdkv", sdkVersion)
                .build();

        TRACER.trace("Executing request: " + url);

        // Request customization: replace the url with the one carrying the query params
        Request.Builder requestBuilder = original.newBuilder()
                .url(url);

        Request request = requestBuilder.build();
        // Only the URL differs from the original request. Method, headers and body are kept by
        // newBuilder.
        return chain.proceed(request);
    }
}
