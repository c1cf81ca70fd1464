/*
 * Holds the billing accounts that ServerBillingUserDeserializer reads from a server user object.
 */
package com.brivirel.android.transaction.manager.net.data.user

import androidx.annotation.Keep

@Keep
internal data class ServerBillingUser(
    val accounts: List<ServerBillingAccount>,
)
