package com.brivirel.bigfoot.logger.registery

/**
 * Base property filter.
 *
 * Filters BigFoot properties which accepts by [FlavoredListener].
 */
fun interface PropertyFilter {

    /**
     * Checks property to accept for flavored [FlavoredListener].
     *
     * @param propertyKey incoming property key.
     */
    fun accepts(propertyKey: String): Boolean
}
