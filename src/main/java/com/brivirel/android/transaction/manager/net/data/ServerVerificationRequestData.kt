package com.brivirel.android.transaction.manager.net.data

import androidx.annotation.Keep
import com.brivirel.android.transaction.manager.net.data.history.ServerPurchaseHistory

/**
 * What a track or verify request sends; hash is a fresh id that the answer has to echo.
 */
@Keep
internal data class ServerVerificationRequestData(
    val purchases: List<ServerPurchase>,
    val history: ServerPurchaseHistory,
    val deviceData: ServerDeviceData,
    val hash: String,
)
