package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Hands [url] to the module trigger dispatcher.
 */
@Keep
internal class ModuleTriggerAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val url: String
) : Action()
