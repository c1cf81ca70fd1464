package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Shows the first page whose rule holds; its page may run the named inner [actions].
 */
@Keep
internal class WebViewAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val pages: List<Value>,
    val products: List<WebProduct>?,
    val actions: Map<String, Actions>?
) : Action() {
    @Keep
    class Actions(val actions: List<Action>?)
}
