package com.brivirel.am4.core.local.db.session

/**
 * The stored type of an event row; [type] is the column value.
 */
enum class EventType(val type: String) {
    SPOT("spot"),
    ACTION("action"),
    ACTION_VARIANT("action_variant"),
    CAMPAIGN("campaign"),
    GROUP_VARIANT("group_variant"),
    TARGETING_VARIANT("targeting_variant"),
    USER_PROPERTY("user_property"),
    MARKER("marker"),
    CUSTOM("custom")
}
