/*
 * Exposes methods that page JavaScript can call: run named inner actions, close the display, log
 * events, open external URLs and start purchases. Display calls go to WebViewActionDisplay and
 * actions are queued on the ActionProcessor. Both logging methods merge page-supplied JSON params
 * with params derived from the processor's rule context.
 */
package com.brivirel.am4.action.display.web

import android.webkit.JavascriptInterface
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionInfoFactory
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.util.AppLogger
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.util.putIfNotNull
import com.brivirel.bigfoot.util.removeAmPrefix
import com.brivirel.bigfoot.util.toJsonObjectOrNull

/**
 * JS bridge.
 */
internal class WebJsBridge(private val actionDisplay: WebViewActionDisplay, private val processor: ActionProcessor) {

    /**
     * Perform in-app action.
     */
    @JavascriptInterface
    fun action(name: String) {
        // Looks up the name in the action's inner action map. If the map is missing, the name is
        // missing or the action list is null, the call only logs.
        actionDisplay.action.actions?.get(name)?.actions?.let(processor::enqueueActions) ?: run {
            AppLogger.debug("No web inner action found for name $name")
        }
    }

    /**
     * Dismiss the display.
     */
    @JavascriptInterface
    fun close() {
        actionDisplay.dismiss()
    }

    /**
     * Analytics event.
     */
    @JavascriptInterface
    fun logAnalyticsEvent(name: String, paramsJson: String?) {
        val params = mutableMapOf<String, String>()
        // Each JSON value, including nested objects and arrays, is turned into a string with
        // toString. If paramsJson is null or no JSON object is obtained from it, only the default
        // params are sent.
        paramsJson?.toJsonObjectOrNull()?.let { json ->
            json.keys().forEach { keyStr ->
                params.putIfNotNull(keyStr, json.get(keyStr).toString())
            }
        }
        // Attach default params.
        ActionInfoFactory.fromRuleContext(processor.ruleContext)
            .toEventParams()
            .removeAmPrefix()
            .forEach { entry ->
                params.putIfNotNull(entry.key, entry.value)
            }

        // Unlike logEvent, the default params pass through removeAmPrefix first. The event is
        // tracked with BigFoot directly instead of being sent through SessionManager.
        BigFoot.trackEvent(AnalyticsEvent(name, params))
    }

    /**
     * Log a custom event.
     */
    @JavascriptInterface
    fun logEvent(name: String, paramsJson: String?) {
        val params = mutableMapOf<String, String>()
        paramsJson?.toJsonObjectOrNull()?.let { json ->
            json.keys().forEach { keyStr ->
                params.putIfNotNull(keyStr, json.get(keyStr).toString())
            }
        }
        // Attach default params.
        ActionInfoFactory.fromRuleContext(processor.ruleContext)
            .toEventParams()
            .forEach { entry ->
                params.putIfNotNull(entry.key, entry.value)
            }

        SessionManager.sendEvent(WebEvent(name, params))
    }

    /**
     * Open a browser with provided URL.
     */
    @JavascriptInterface
    fun openExternalUrl(url: String) {
        AppLogger.debug("Opening external url: $url")
        actionDisplay.openUrl(url)
    }

    /**
     * Make a purchase.
     */
    @JavascriptInterface
    fun purchase(productId: String, offerId: String, extra: String) {
        AppLogger.debug("Purchasing product: $productId, $offerId")
        actionDisplay.purchase(productId, offerId, extra)
    }
}
