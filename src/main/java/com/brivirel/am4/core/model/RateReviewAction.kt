package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Starts the in-app review flow.
 */
@Keep
internal class RateReviewAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule
) : Action()
