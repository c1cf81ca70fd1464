package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * Records the group variant named [variant].
 */
@Keep
internal class GroupVariantAction(
    override val id: String,
    override val type: ActionType,
    override val rule: Rule,
    val variant: String?
) : Action()
