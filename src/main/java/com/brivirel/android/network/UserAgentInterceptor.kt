/*
 * Adds an X-UserAgent header to each outgoing request, built from the app's package name, version
 * name and code, and the device's API level and model, then passes the rebuilt request down the
 * chain.
 */
package com.brivirel.android.network

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val packageName = context.packageName
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName
        // longVersionCode exists only from API 28 (P); older devices fall back to the int
        // versionCode widened to Long.
        val versionCode = Build.VERSION.SDK_INT.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        }

        val model = Build.MODEL
        val osVersion = Build.VERSION.SDK_INT

        // Format: $APP_PACKAGE/vn:$APP_VERSION_NAME/vc:$APP_VERSION_CODE/a:$ANDROID_API/d:$MODEL
        val xUserAgent = "$packageName/vn:$versionName/vc:$versionCode/a:$osVersion/d:$model"

        val newRequest = request.newBuilder()
            .addHeader("X-UserAgent", xUserAgent)
            .build()

        return chain.proceed(newRequest)
    }
}
