/*
 * Gson deserializer that reads the "type" field of a rule object and hands the whole object back
 * to the Gson context as the matching concrete Rule subclass, so a JSON list of mixed rules
 * becomes the right subclasses. Adapters registered on that context also apply to each subclass.
 * Types without a branch here, such as NO, go to fallbackRule.
 */
package com.brivirel.am4.core.model.rule

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RuleDeserializer : JsonDeserializer<Rule> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Rule {
        // asJsonObject throws if a rule element is not a JSON object, so a malformed entry fails
        // the parse instead of falling back.
        val element = json.asJsonObject
        // A missing or unknown "type" string deserializes to null through the enum's
        // @SerializedName names and lands in the else branch; for example {"type":"no"} and
        // {"type":"foo"} both yield fallbackRule().
        return when (context.deserialize<RuleType>(element.get(KEY_TYPE), RuleType::class.java)) {
            RuleType.ANY -> context.deserialize(element, AnyRule::class.java)
            RuleType.COUNTRY -> context.deserialize(element, CountryRule::class.java)
            RuleType.DATE -> context.deserialize(element, DateRule::class.java)
            RuleType.EXPRESSION -> context.deserialize(element, ExpressionRule::class.java)
            RuleType.LANGUAGE -> context.deserialize(element, LanguageRule::class.java)
            RuleType.MARKER -> context.deserialize(element, MarkerRule::class.java)
            RuleType.NETWORK -> context.deserialize(element, NetworkRule::class.java)
            RuleType.OPEN_URL -> context.deserialize(element, OpenUrlRule::class.java)
            RuleType.SPOT -> context.deserialize(element, SpotRule::class.java)
            RuleType.SUBSCRIPTION_CANCEL_REASON -> context.deserialize(element, SubscriptionCancelReasonRule::class.java)
            RuleType.APP_VERSION -> context.deserialize(element, AppVersionRule::class.java)
            RuleType.OS_VERSION -> context.deserialize(element, OsVersionRule::class.java)
            RuleType.SDK_VERSION -> context.deserialize(element, SdkVersionRule::class.java)
            RuleType.USER_PROPERTY -> context.deserialize(element, UserPropertyRule::class.java)
            RuleType.USER_STATUS -> context.deserialize(element, UserStatusRule::class.java)
            RuleType.SESSION -> context.deserialize(element, SessionRule::class.java)
            RuleType.TRIGGER -> context.deserialize(element, TriggerRule::class.java)
            RuleType.ACTION -> context.deserialize(element, ActionRule::class.java)
            RuleType.TIMEOUT -> context.deserialize(element, TimeoutRule::class.java)
            RuleType.EVENT_PARAMS -> context.deserialize(element, EventParamsRule::class.java)
            RuleType.REACHABILITY -> context.deserialize(element, ReachabilityRule::class.java)
            RuleType.INAPP_PURPOSE -> context.deserialize(element, InAppPurposeRule::class.java)
            else -> fallbackRule()
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
    }
}
