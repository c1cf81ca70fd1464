/*
 * One billing account of a user, with its id, billing type and optional source app, as built by
 * ServerBillingUserDeserializer.
 */
package com.brivirel.android.transaction.manager.net.data.user

import androidx.annotation.Keep
import com.brivirel.android.transaction.manager.net.data.ServerBillingType

@Keep
internal data class ServerBillingAccount(
    val id: String,
    val billingType: ServerBillingType,
    val sourceApp: String?,
)
