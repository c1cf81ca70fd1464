/*
 * Gson deserializer that turns a JSON object into the concrete Action subclass named by its "type"
 * field. The type is read first through the context, so the SerializedName strings on ActionType
 * decide which constant it becomes. The whole object is then deserialized again as the chosen
 * class.
 */
package com.brivirel.am4.core.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ActionDeserializer : JsonDeserializer<Action> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Action {
        val obj = json!!.asJsonObject
        // When the type string matches no constant, Gson's enum handling yields null, and that
        // case falls through to the fallback branch below.
        val type = context!!.deserialize<ActionType>(obj.get(KEY_TYPE), ActionType::class.java)
        return when (type) {
            // The concrete class is given to the context rather than Action, so this deserializer
            // is not entered again for the same object.
            ActionType.ACTION_VARIANT -> context.deserialize(obj, VariantAction::class.java)
            ActionType.ALERT -> context.deserialize(obj, AlertAction::class.java)
            ActionType.INTERSTITIAL -> context.deserialize(obj, InterstitialAction::class.java)
            ActionType.RATE_REVIEW -> context.deserialize(obj, RateReviewAction::class.java)
            ActionType.OPEN_URL -> context.deserialize(obj, OpenUrlAction::class.java)
            ActionType.GROUP_VARIANT -> context.deserialize(obj, GroupVariantAction::class.java)
            ActionType.LOG_EVENT -> context.deserialize(obj, LogEventAction::class.java)
            ActionType.MARKER -> context.deserialize(obj, MarkerAction::class.java)
            ActionType.SPOT -> context.deserialize(obj, SpotAction::class.java)
            ActionType.TARGETING_VARIANT -> context.deserialize(obj, TargetingVariantAction::class.java)
            ActionType.USER_PROPERTY -> context.deserialize(obj, UserPropertyAction::class.java)
            ActionType.SUB_SCREEN -> context.deserialize(obj, SubScreenAction::class.java)
            ActionType.WEB_VIEW -> context.deserialize(obj, WebViewAction::class.java)
            ActionType.MODULE_TRIGGER -> context.deserialize(obj, ModuleTriggerAction::class.java)
            // EMPTY and an unreadable type both discard the payload and return a new fallback with
            // a random id.
            ActionType.EMPTY -> EmptyAction.fallback()
            null -> EmptyAction.fallback()
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
    }
}
