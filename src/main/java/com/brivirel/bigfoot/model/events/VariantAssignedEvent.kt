/*
 * EXPERIMENT event named "variant_assigned". It always stores the source name, and stores the
 * experiment id and variant only when present.
 */
package com.brivirel.bigfoot.model.events

internal class VariantAssignedEvent(
    source: EventSource,
    id: String?,
    variant: String?
) : BigFootEvent("variant_assigned") {

    init {
        putNullableString("source", source.name)
        putNullableString("experiment_id", id)
        putNullableString("experiment_variant", variant)
    }

    override val type: EventType = EventType.EXPERIMENT

    companion object
}
