/*
 * A named variant with a probability and the campaigns it holds.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep

@Keep
class GroupVariant(val name: String?, val probability: Int, val campaigns: List<Campaign>)
