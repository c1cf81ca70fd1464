/*
 * Chooses the group variant for the context's config and attaches it to the context as the first
 * stage of the chain. The choice is sticky: the name from the newest stored group-variant event
 * for the same config id is reused while a variant of that name still exists. Otherwise one is
 * drawn by probability, and a group-variant event records it.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.model.Config
import com.brivirel.am4.core.model.GroupVariant
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.EventType as EventType2
import com.brivirel.am4.event.GroupVariantEvent
import com.brivirel.am4.util.AppLogger

internal class GroupVariantChooser :
    WeightedChooser<GroupVariant, Unit, RuleContext>() {

    /**
     * An inner session logic entry point.
     * @param context a current rule context.
     * @return an [GroupVariant] variant or null in case of no suitable package found.
     */
    override fun select(context: RuleContext): GroupVariant? {
        // A missing config is an error: the block throws IllegalStateException, so null is never
        // returned here.
        val session = context.config
            ?: return null.also {
                AppLogger.debug("Invalid session")
                throw IllegalStateException("Session config is not initialized yet")
            }
        AppLogger.debug("Variant selecting")

        val variants = session.variants
        // A null or empty variants list yields null without drawing or sending an event.
        if (variants.isNullOrEmpty()) {
            return null.also {
                AppLogger.debug("No variant selected - empty variants")
            }
        }

        return pickGroupVariant(context, variants, session)
            .also {
                AppLogger.debug("Variant selected: name = ${it.name}")
                context.attachGroup(it)
            }
    }

    private fun pickGroupVariant(
        context: RuleContext,
        groupVariants: List<GroupVariant>,
        config: Config
    ): GroupVariant {

        // Trying to find previous one
        val previousVariantName = findPreviousVariantName(context, config)
        if (previousVariantName != null) {
            groupVariants
                .firstOrNull { it.name == previousVariantName }
                ?.also {
                    AppLogger.debug("Previous group variant found: ${it.name}")
                    // Returns early, so reusing a stored variant sends no new event.
                    return it
                }
        }

        // Random with probabilities if there is no previous variant
        AppLogger.debug("Group variant randomizing")
        // A single variant is taken regardless of its probability; with several, those of
        // probability zero or below are never drawn.
        return (if (groupVariants.size == 1) groupVariants.first() else pickWeighted(
            groupVariants,
            GroupVariantWeight
        ))
            .also {
                // Unnamed variants are not recorded, so they cannot be reused on the next call.
                if (it.name != null) {
                    sendEvent(
                        GroupVariantEvent(
                            variant = it.name,
                            groupId = config.id
                        )
                    )
                }
            }
    }

    private fun findPreviousVariantName(context: RuleContext, config: Config): String? {
        val storage = context.storage

        return storage.loadEventsOfType(
            EventType2.GROUP_VARIANT
        ).filter {
            // Only events whose data carries this config's id count; the one with the newest date
            // supplies the name.
            it.data.parseStringMap()["group_id"] == config.id
        }.maxByOrNull { it.date }
            ?.let { it.data.parseStringMap()["variant"] }
    }
}
