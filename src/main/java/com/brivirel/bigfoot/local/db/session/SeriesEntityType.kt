package com.brivirel.bigfoot.local.db.session

/**
 * The type of a stored series; [type] is the string kept in the series table (read back by
 * toSeriesEntityType).
 */
enum class SeriesEntityType(val type: String) {
    OFFER("session"),
    ONBOARDING("onboarding"),
    CUSTOM("custom"),
}
