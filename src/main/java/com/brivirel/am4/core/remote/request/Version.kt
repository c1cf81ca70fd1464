package com.brivirel.am4.core.remote.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The app version a session belongs to: when it was first started, on which device.
 */
@Keep
internal class Version(
    @SerializedName("start_time") val startTime: String,
    @SerializedName("device_id") val deviceId: String
)
