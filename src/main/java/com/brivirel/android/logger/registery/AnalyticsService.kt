/*
 * Names the analytics backends; each value serves as a consumer's flavor string.
 */
package com.brivirel.android.logger.registery

enum class AnalyticsService(val value: String) {

    FIREBASE("FIREBASE"),
    ADJUST("ADJUST"),
    AMPLITUDE("AMPLITUDE")
}
