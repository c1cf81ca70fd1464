/*
 * Sends a custom event named after the action, carrying its optional Base64 parameters decoded to
 * UTF-8 text, then logs an impression with the same name and parameters. execute must run before
 * show or presentIn, since it is the only place decodedParameters is filled; without it the event
 * goes out with no parameters.
 */
package com.brivirel.am4.action.display

import android.util.Base64
import com.brivirel.am4.SessionManager
import com.brivirel.am4.action.ActionProcessor
import com.brivirel.am4.action.InAppActionActivity
import com.brivirel.am4.core.model.LogEventAction
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.CustomEvent
import com.brivirel.am4.event.EventMarker

internal class LogEventActionDisplay(
    override val action: LogEventAction,
    private val processor: ActionProcessor
) : ActionDisplay<LogEventAction>, DisplayMarker {

    private var decodedParameters: String? = null

    /**
     * Any decoding failure yields null, so malformed input drops the parameters instead of failing
     * the action.
     */
    private fun decodeParameters(parameters: String): String? = try {
        String(Base64.decode(parameters, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    override suspend fun execute(context: RuleContext) {
        decodedParameters = action.parameters?.let(::decodeParameters)
    }

    override fun presentIn(activity: InAppActionActivity) {
        show()
        activity.scheduleFinish()
    }

    override fun logImpression(context: RuleContext, params: Map<String, String>?) {
        super.logImpression(context, params)
    }

    override fun show() {
        val name = action.name
        val event = LogEventEvent(name).apply {
            decodedParameters?.let { attach("parameters", it) }
        }
        SessionManager.sendEvent(event)

        // Impression params always hold "name", and hold "parameters" only when decoding
        // succeeded.
        val params: MutableMap<String, String> = mutableMapOf()
        params["name"] = name
        decodedParameters?.let { params["parameters"] = it }
        logImpression(processor.ruleContext, params)
    }

    companion object

    private class LogEventEvent(type: String) : CustomEvent(type), EventMarker
}
