package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep

/**
 * The server's answer: the request's hash echoed back, an error code (0 for none) and the data.
 */
@Keep
internal data class ServerResult(
    val hash: String?,
    val error: Int,
    val data: ServerPurchaseVerificationResult,
)
