/*
 * Supplies a targeting's probability as its weight for the weighted random pick.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.model.Targeting

internal object TargetingWeight : (Targeting) -> Int {
    override fun invoke(targeting: Targeting): Int {
        return targeting.probability
    }
}
