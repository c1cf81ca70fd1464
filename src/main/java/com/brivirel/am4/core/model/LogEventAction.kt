package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Sends the event [name]; [parameters] is Base64 encoded text.
 */
@Keep
internal class LogEventAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val name: String,
    val parameters: String?
) : Action()
