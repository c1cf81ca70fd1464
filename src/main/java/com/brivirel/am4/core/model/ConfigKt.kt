/*
 * Parses config JSON into a Config using a Gson instance that knows how to pick the concrete
 * Action, Rule and UserPropertyRule types.
 */
@file:JvmName("ConfigKt")

package com.brivirel.am4.core.model

import com.brivirel.am4.core.model.rule.Rule
import com.brivirel.am4.core.model.rule.RuleDeserializer
import com.brivirel.am4.core.model.rule.UserPropertyRule
import com.brivirel.am4.core.model.rule.UserPropertyRuleDeserializer
import com.google.gson.GsonBuilder

internal fun String.parseConfig(): Config {
    // A new Gson is built on each call, and the three adapters apply anywhere those types appear
    // in the tree, including actions nested in buttons.
    val gson = GsonBuilder()
        .registerTypeAdapter(Action::class.java, ActionDeserializer())
        .registerTypeAdapter(Rule::class.java, RuleDeserializer())
        .registerTypeAdapter(UserPropertyRule::class.java, UserPropertyRuleDeserializer())
        .create()
    return gson.fromJson(this, Config::class.java)
}
