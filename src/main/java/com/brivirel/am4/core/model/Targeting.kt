/*
 * A named targeting entry with a probability and a rule.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

@Keep
class Targeting(val name: String?, val probability: Int, val rule: Rule)
