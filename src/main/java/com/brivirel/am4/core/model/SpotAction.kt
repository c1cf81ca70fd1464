package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Fires the spot [spot] once the session is ready again.
 */
@Keep
internal class SpotAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val spot: String?
) : Action()
