package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Opens the app screen [screen].
 */
@Keep
internal class SubScreenAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val screen: String
) : Action()
