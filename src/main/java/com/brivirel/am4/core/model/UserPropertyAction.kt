package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Sets the user property [key] to [value].
 */
@Keep
internal class UserPropertyAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val key: String?,
    val value: String?
) : Action()
