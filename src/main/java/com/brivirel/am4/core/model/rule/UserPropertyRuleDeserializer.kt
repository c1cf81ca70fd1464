/*
 * Builds a UserPropertyRule from a JSON object by reading its fields through the Gson context. A
 * null element, or any exception while reading fields or constructing the rule, is logged and
 * replaced by a NoRule of type NO. Parse errors therefore disable the rule instead of propagating.
 */
package com.brivirel.am4.core.model.rule

import com.brivirel.am4.util.AppLogger
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class UserPropertyRuleDeserializer : JsonDeserializer<Rule> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Rule {
        val jObject = json?.asJsonObject ?: return NoRule(RuleType.NO)

        return runCatching {
            val comparation =
                context.deserialize<Comparation>(jObject[KEY_COMPARATION], Comparation::class.java)
            val relation =
                context.deserialize<Relation>(jObject[KEY_RELATION], Relation::class.java)
            val key = context.deserialize<String>(jObject[KEY_VALUE_KEY], String::class.java)
            val value = context.deserialize<String>(jObject[KEY_VALUE], String::class.java)
            // A missing value_type defaults to STRING. A present one that deserializes to null
            // hits the !! and falls into the NoRule fallback.
            val valueType = jObject[KEY_VALUE_TYPE]?.let {
                context.deserialize<ValueType>(it, ValueType::class.java)!!
            } ?: ValueType.STRING
            UserPropertyRule(
                RuleType.USER_PROPERTY,
                comparation,
                relation,
                key,
                value,
                valueType
            )
        }.onFailure {
            // Only a fixed message is logged. The exception itself is not passed to the logger.
            AppLogger.error("Error during parsing UserProperty rule. Fallback on NoRule")
        }
            .getOrElse {
                NoRule(RuleType.NO)
            }
    }

    companion object {
        private const val KEY_COMPARATION = "comparation"
        private const val KEY_RELATION = "relation"
        private const val KEY_VALUE_KEY = "key"
        private const val KEY_VALUE = "value"
        private const val KEY_VALUE_TYPE = "value_type"
    }
}
