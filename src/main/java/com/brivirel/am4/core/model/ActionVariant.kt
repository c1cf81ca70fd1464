/*
 * A named variant with a probability and the actions it holds.
 */
package com.brivirel.am4.core.model

import androidx.annotation.Keep

@Keep
class ActionVariant(val name: String?, val probability: Int, val actions: List<Action>)
