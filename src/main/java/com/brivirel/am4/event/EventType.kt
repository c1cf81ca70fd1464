/*
 * The category tag that each AnalyticsEvent subclass reports through its type property.
 */
package com.brivirel.am4.event

enum class EventType {
    CUSTOM,
    LAUNCH_OPTIONS,
    GROUP_VARIANT,
    TARGETING_VARIANT,
    ACTION_VARIANT,
    SPOT,
    MARKER,
    CAMPAIGN,
    ACTION,
    USER_PROPERTY,
}
