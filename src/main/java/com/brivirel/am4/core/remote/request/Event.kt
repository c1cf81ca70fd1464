/*
 * One event in the Gson upload payload, with @Keep protecting its fields from shrinking.
 */
package com.brivirel.am4.core.remote.request

import androidx.annotation.Keep
import com.brivirel.bigfoot.util.Parameters
import com.google.gson.annotations.SerializedName

@Keep
internal class Event(
    val date: String,
    val id: String,
    val data: Parameters,
    @SerializedName("event_type") val eventType: String
)
