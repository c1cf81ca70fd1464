/*
 * Turns setup failures, billing failures, errors and settings download failures into SpiderSense
 * entries under the alarm_clock category, and ignores other events. Billing, purchase history and
 * settings failures go through trackEvent, which builds a JsonObject and logs it under a
 * subcategory. Setup failures are reported as critical failed operations, and errors are logged
 * under a nested error category.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.AppSetupFailed
import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.EventHandler
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withCategory

internal class SpiderSenseEventLogger(
    spiderSense: SpiderSense
) : EventHandler {

    companion object {
        /**
         * Category list attached to the critical debug event for setup failures.
         */
        private val setupCategory = listOf("setup")
    }

    private val logger = spiderSense.withCategory("alarm_clock")

    // Builds the event data with the given builder and logs it under the category
    private fun trackEvent(vararg category: String, primitiveMapBuilder: JsonObject.() -> Unit) {
        logger.log(
            category = category.toList(),
            info = JsonObject().apply(primitiveMapBuilder)
        )
    }

    /**
     * Events with no matching branch are dropped, since this when has no else.
     */
    override fun handle(event: Event) {
        when (event) {
            is AppSetupFailed -> logger.failableOperations
                .fail(DebugEvent(setupCategory, DebugEvent.DebugEventLevel.CRITICAL, event.appSetupError.orEmpty()))
            is Event.BillingConnectionFailed -> trackEvent("billing_client_connection_failed") {
                // orEmpty keeps the logged value a string when the throwable has no message.
                putString("error_message", event.throwable.message.orEmpty())
            }
            is Event.ErrorEvent -> {
                val throwable = event.throwable
                // toString is used rather than message, so the exception class name is kept even
                // when the message is null.
                logger.withCategory("error").log(
                    category = emptyList(),
                    info = JsonObject().apply { putString("error_message", throwable.toString()) }
                )
            }
            is Event.PurchaseHistoryFailed -> trackEvent("query_purchase_history_failed") {
                putString("error_message", event.throwable.message.orEmpty())
            }
            is Event.SettingsDownloadFailed -> trackEvent("settings_download_failed") {
                putString("error", event.error.toString())
            }
        }
    }
}
