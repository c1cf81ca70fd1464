/*
 * Fetches the WebView user agent during service initialization and keeps it in a static property.
 * The lookup is scheduled on the IO scheduler and collected on the main one, with failures turned
 * into an empty string; reset clears it.
 */
package com.renlarix.sdk.service.impl

import com.renlarix.sdk.AppLifecycleHelper
import com.renlarix.sdk.Utils
import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.exception.SuccessResult
import com.renlarix.sdk.rx.catchElse
import com.renlarix.sdk.rx.collectResult
import com.renlarix.sdk.rx.emitOn
import com.renlarix.sdk.rx.flow
import com.renlarix.sdk.rx.runOn
import com.renlarix.sdk.service.RenlaRixService

internal object UserAgentService : RenlaRixService() {

    /**
     * Stays empty until initialization collects a value, and again after reset.
     */
    @JvmStatic
    var userAgent: String = ""
        private set

    override fun initServiceImpl(completeAction: (RenlaRixService, Boolean) -> Unit) {
        flow {
            var collectedValue: String = ""
            val webViewUserAgent = Utils.getWebViewUserAgent(AppLifecycleHelper.getGlobalContext())
            // A null user agent is stored as an empty string.
            collectedValue = webViewUserAgent ?: ""
            emit(SuccessResult(collectedValue))

        }
            .emitOn(Schedulers.IO)
            // Any failure falls back to an empty user agent
            .catchElse { "" }
            .runOn(Schedulers.MAIN)
            .collectResult { value ->
                userAgent = value
                // Reports success even when the value is empty, since errors were already
                // replaced.
                completeAction(UserAgentService, true)
            }
    }

    override fun resetImpl() {
        userAgent = ""
    }
}
