package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule
import com.brivirel.am4.core.model.rule.RuleContext

/**
 * Base of the config actions; ActionDeserializer picks the subclass from "type".
 */
@Keep
abstract class Action {
    abstract val id: String
    abstract val type: ActionType
    abstract val rule: Rule

    /**
     * Whether the action can run now, besides its rule; every action can by default.
     */
    open fun canBeExecuted(context: RuleContext): Boolean = true
}
