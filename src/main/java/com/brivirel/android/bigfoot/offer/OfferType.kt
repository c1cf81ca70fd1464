/*
 * Chooses whether offer show and close events are tracked as ordinary events or as errors.
 */
package com.brivirel.android.bigfoot.offer

enum class OfferType {
    DEFAULT,
    CANCEL_SURVEY
}
