package com.brivirel.bigfoot.local.db.session

/**
 * Any unrecognised stored string becomes CUSTOM rather than failing.
 */
internal fun String.toSeriesEntityType() = when (this) {
    // the stored type "session" maps to OFFER
    "session" -> SeriesEntityType.OFFER
    "onboarding" -> SeriesEntityType.ONBOARDING
    "custom" -> SeriesEntityType.CUSTOM
    else -> SeriesEntityType.CUSTOM
}
