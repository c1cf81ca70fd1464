package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Opens [url] through the deep link handlers or the system.
 */
@Keep
internal class OpenUrlAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val url: String
) : Action()
