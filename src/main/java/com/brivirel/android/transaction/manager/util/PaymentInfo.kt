/*
 * Gson model of the stored user info JSON, mapping api_key and subscription_ids onto nullable
 * fields that UserInfoStore checks.
 */
package com.brivirel.android.transaction.manager.util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal class PaymentInfo(
    val system: String?,
    @SerializedName(value = "api_key") val apiKey: String?,
    @SerializedName(value = "subscription_ids") val subscriptionId: List<String>?
)
