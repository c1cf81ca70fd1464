package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * A campaign priority that applies when its rule holds; the highest wins.
 */
@Keep
class Importance(val rule: Rule, val value: Double)
