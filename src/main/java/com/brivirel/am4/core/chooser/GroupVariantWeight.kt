/*
 * Supplies a group variant's probability as its weight for the weighted random pick.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.model.GroupVariant

internal object GroupVariantWeight : (GroupVariant) -> Int {
    override fun invoke(variant: GroupVariant): Int {
        return variant.probability
    }
}
