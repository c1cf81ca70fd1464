package com.brivirel.am4.core.model

import androidx.annotation.Keep
import com.brivirel.am4.core.model.rule.Rule

/**
 * A product offered on a web page when its rule holds.
 */
@Keep
class WebProduct(val id: String, val type: WebProductType, val rule: Rule)
