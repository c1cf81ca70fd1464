/*
 * Forwards analytics events to Adjust as callback parameters on one event token taken from the
 * configuration. applyConfig turns the consumer on only when that token is non-empty, and onEvent
 * does nothing until then. Each event becomes one AdjustEvent that carries its name and, when the
 * event has data, its bundle flattened into a JSON string.
 */
package com.brivirel.android.logger.consumer

import android.os.Bundle
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.brivirel.android.Segment
import com.brivirel.android.BaseLogger
import com.brivirel.android.logger.registery.AnalyticsService
import com.brivirel.bigfoot.model.events.BigFootEvent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Converts events to Adjust callbacks.
 */
class AdjustEventConsumer : BaseLogger() {

    companion object

    /**
     * Stays false until applyConfig sees a non-empty adjustEventToken; a later config with an
     * empty or null token turns it off again.
     */
    private var enabled = false

    override val flavor: String = AnalyticsService.ADJUST.value

    override fun applyConfig(config: Segment) {
        enabled = !TextUtils.isEmpty(config.adjustEventToken)
        super.applyConfig(config)
    }

    override fun sendUserProperty(name: String, value: Any?) {
        // No need to send common user properties to Adjust, use callbacks instead.
    }

    /**
     * For example "screen view" becomes "screen_view"; null stays null.
     */
    fun sanitizeName(value: String?): String? {
        return value?.replace(" ", "_")
    }

    /**
     * Returns null for an empty bundle, so onEvent adds no eventparams parameter. If a put throws,
     * the error is logged and the object filled so far is still returned.
     */
    fun bundleToJson(data: Bundle): String? {
        if (data.isEmpty) {
            return null
        }
        val obj = JSONObject()
        try {
            val iterator: Iterator<String> = data.keySet().iterator()
            while (iterator.hasNext()) {
                val name = iterator.next()
                val value = data.getString(name)
                obj.put(name, value)
            }
        } catch (jse: JSONException) {
            Timber.e(jse)
        }
        return obj.toString()
    }

    override fun onEvent(event: BigFootEvent) {
        if (!enabled) return
        val adjustEvent = AdjustEvent(segment?.adjustEventToken)
        adjustEvent.addCallbackParameter(
            "eventname",
            sanitizeName(event.getUniqueName())
        )
        val params: String? = bundleToJson(event.toBundle())
        if (params != null) {
            adjustEvent.addCallbackParameter("eventparams", params)
        }
        Adjust.trackEvent(adjustEvent)
    }
}
