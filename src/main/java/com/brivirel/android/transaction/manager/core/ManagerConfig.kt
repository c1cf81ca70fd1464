package com.brivirel.android.transaction.manager.core

import com.brivirel.android.billing.abstraction.init.api.TMServerApi
import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.analytics.VerificationPicker

/**
 * The transaction manager's settings, built by TransactionManager from the module config; the
 * server url may be pointed elsewhere later.
 */
class ManagerConfig(
    val apiKey: String,
    val apiSecret: String,
    val adjustToken: String?,
    val isDebug: Boolean,
    var serverUrl: String,
    val serverMethods: TMServerApi,
    val needUpdateStatus: Boolean,
    val verificationConfig: VerificationListener?,
    val verificationToTrackSelector: VerificationPicker,
    val adjustPurchaseAttributionToken: String?,
    val trackableProcessors: List<String>
) {
    /**
     * Debug runs talk to the server's sandbox in plain text (debag=1); others encrypt.
     */
    val isEncryptionEnabled: Boolean
        get() = !isDebug

    val isSandbox: Boolean
        get() = isDebug
}
