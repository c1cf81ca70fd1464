/*
 * Sends events and user properties to the shared Amplitude client once the configuration enables
 * it. Both paths return early while disabled, so nothing reaches Amplitude before applyConfig sets
 * isAmplitudeEnabled.
 */
package com.brivirel.android.logger.consumer

import com.amplitude.api.Amplitude
import com.brivirel.android.Segment
import com.brivirel.android.BaseLogger
import com.brivirel.android.logger.registery.AnalyticsService
import com.brivirel.bigfoot.model.events.BigFootEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts events to Amplitude.
 */
class AmplitudeEventConsumer : BaseLogger() {

    private var enabled = false

    override val flavor: String = AnalyticsService.AMPLITUDE.value

    override fun applyConfig(config: Segment) {
        enabled = config.isAmplitudeEnabled
        super.applyConfig(config)
    }

    override fun sendUserProperty(name: String, value: Any?) {
        if (!enabled) {
            return
        }

        setAmplitudeUserProperty(name, value)
    }

    /**
     * A direct call skips the enabled check. Arrays are wrapped in a JSONArray so their elements
     * are sent as a list; any other value is put as it is.
     */
    fun setAmplitudeUserProperty(name: String, value: Any?) {
        Amplitude.getInstance().setUserProperties(JSONObject().apply {
            if (value is Array<*>) {
                put(name, JSONArray(value))
            } else {
                put(name, value)
            }
        })
    }

    override fun onEvent(event: BigFootEvent) {
        if (!enabled) {
            return
        }

        val eventName = event.getUniqueName()
        val eventData = event.toBundle()

        Amplitude.getInstance()
            .logEvent(eventName, JSONObject().apply {
                // Every bundle key is read with getString, so each event property is sent as a
                // string.
                eventData.keySet().forEach {
                    put(it, eventData.getString(it))
                }
            })
    }

}
