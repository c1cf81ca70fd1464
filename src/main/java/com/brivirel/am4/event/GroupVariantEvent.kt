/*
 * Records the variant assigned to a group, stored under a variant key and the shared group_id key.
 */
package com.brivirel.am4.event

internal class GroupVariantEvent(
    variant: String?,
    groupId: String?,
) : AnalyticsEvent("GROUP_VARIANT") {
    override val type = EventType.GROUP_VARIANT

    init {
        putNullableString(VARIANT, variant)
        putNullableString(GROUP_ID, groupId)
    }

    private companion object {
        const val VARIANT = "variant"
    }
}
