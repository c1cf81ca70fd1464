/*
 * Accepts every property key; FilterRegistry falls back to it when a flavor has no filter.
 */
package com.brivirel.bigfoot.logger.registery

class AcceptAllPropertyFilter : PropertyFilter {
    override fun accepts(key: String): Boolean = true
}
