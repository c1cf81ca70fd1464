package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * A text (or a page url) that is used when its rule holds.
 */
@Keep
internal class Value(val rule: Rule, val value: String)
