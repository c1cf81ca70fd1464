/*
 * Supplies an action variant's probability as its weight for the weighted random pick.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.model.ActionVariant

internal object ActionVariantWeight : (ActionVariant) -> Int {
    override fun invoke(variant: ActionVariant): Int {
        return variant.probability
    }
}
