/*
 * PERMISSION event named "change". It stores the permission, the state text and an optional screen
 * id.
 */
package com.brivirel.bigfoot.model.events

internal class PermissionChangeEvent(
    val permission: String?,
    private val granted: Boolean,
    private val screenId: String? = null
) : BigFootEvent("change") {
    /**
     * Declared above the init block so it is already set when stored there, because Kotlin runs
     * initializers in source order.
     */
    val state: String = if (granted) "granted" else "denied"
    override val type: EventType = EventType.PERMISSION

    init {
        putNullableString("permission", permission)
        putNullableString("state", state)
        putNullableString("screen_id", screenId)
    }

    companion object
}
