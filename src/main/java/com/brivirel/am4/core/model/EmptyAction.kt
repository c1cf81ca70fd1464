/*
 * Action of type EMPTY that stands in when a payload's type is EMPTY or cannot be read.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule
import com.brivirel.am4.core.model.rule.fallbackRule
import java.util.UUID

@Keep
internal class EmptyAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule
) : Action() {

    companion object {
        /**
         * Each call creates a new random id, so two fallbacks never share one, and it uses the
         * rule from fallbackRule.
         */
        fun fallback(): EmptyAction {
            return EmptyAction(
                id = UUID.randomUUID().toString(),
                type = ActionType.EMPTY,
                rule = fallbackRule()
            )
        }
    }
}
