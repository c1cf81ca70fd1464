/*
 * An OkHttp interceptor that rebuilds each outgoing request with extra query parameters describing
 * the device and the SDK, then passes it down the chain. DeviceServices and SdkManager are asked
 * each time a request is sent. The opt-out flag is fixed when the interceptor is created.
 */
package com.talvato.android.quinoa.lib.helpers;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.SdkManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device's state to a request's query: location services, GPS, Wi-Fi, Play services
 * version, debug mode and whether the user opted out.
 */
public class DeviceInfoParamsInterceptor implements Interceptor {
    private final DeviceServices deviceServices;
    private final SdkManager sdkManager;
    private final boolean isUserOptedOut;

    public DeviceInfoParamsInterceptor(DeviceServices deviceServices, SdkManager sdkManager, boolean isUserOptedOut) {
        this.deviceServices = deviceServices;
        this.sdkManager = sdkManager;
        this.isUserOptedOut = isUserOptedOut;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // addQueryParameter appends, so an existing parameter with the same name is kept and the
        // new value follows it. Each value is sent as its String.valueOf text, such as true or
        // false.
        HttpUrl url = original.url().newBuilder()
                .addQueryParameter("location_enabled", String.valueOf(deviceServices.isLocationServicesEnabled()))
                .addQueryParameter("gps_enabled", String.valueOf(deviceServices.isGpsEnabled()))
                .addQueryParameter("wifi_enabled", String.valueOf(deviceServices.isWifiEnabled()))
                .addQueryParameter("gms_version", String.valueOf(deviceServices.getGooglePlayServicesVersion()))
                .addQueryParameter("debug_mode", String.valueOf(sdkManager.isInDebugMode()))
                .addQueryParameter("opted_out", String.valueOf(isUserOptedOut))
                .build();
        // Only the url changes; the method, headers and body of the original request are carried
        // over.
        return chain.proceed(original.newBuilder().url(url).build());
    }
}
