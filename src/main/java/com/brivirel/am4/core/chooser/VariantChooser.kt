/*
 * Chooses an action variant of the action group picked by the preceding chooser and attaches it to
 * the context. The choice is sticky per config, campaign and action group: the newest stored
 * action-variant event for that triple names the variant to reuse. Without such a name, or when it
 * no longer matches, a variant is drawn by probability and recorded as a new event.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.model.ActionGroup
import com.brivirel.am4.core.model.ActionVariant
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.ActionVariantEvent
import com.brivirel.am4.event.EventType as EventType2
import com.brivirel.am4.util.AppLogger

internal class VariantChooser : WeightedChooser<ActionVariant, ActionGroup, RuleContext>() {

    override fun select(context: RuleContext): ActionVariant? {
        return next?.select(context)?.let { actionGroup ->
            AppLogger.debug("Action variant selecting")

            val variants = actionGroup.variants
            // An empty list yields null, which ActionChooser turns into an empty action list.
            if (variants.isEmpty()) {
                return null.also {
                    AppLogger.debug("No action variant selected - empty variants list")
                }
            }

            val variant = pickVariant(context, variants)
                .also {
                    AppLogger.debug("Action variant selected: name = ${it.name ?: "\"\""}")
                    // Attached so the context holds the variant alongside its config, campaign and
                    // action group.
                    context.attachActionVariant(it)
                }
            variant
        }.also {
            if (it == null) AppLogger.debug("No action group selected")
        }
    }

    private fun pickVariant(
        context: RuleContext,
        availableVariants: List<ActionVariant>
    ): ActionVariant {
        // Trying to find previous one
        val previousVariantName = findPreviousVariantName(context)
        if (previousVariantName != null) {
            val previousVariant = availableVariants
                .firstOrNull { it.name == previousVariantName }
            if (previousVariant != null) {
                AppLogger.debug("Previous action variant found: ${previousVariant.name ?: "\"\""}")
                // Early return: a reused variant is not tracked again.
                return previousVariant
            }
        }

        // Random with probabilities if there is no previous variant
        AppLogger.debug("Action variant randomizing")
        // A single variant is taken whatever its probability; otherwise weights of zero or below
        // are never drawn.
        return (if (availableVariants.size == 1) availableVariants.first() else pickWeighted(
            availableVariants,
            ActionVariantWeight
        ))
            .also {
                trackSelection(it, context)
            }
    }

    private fun findPreviousVariantName(context: RuleContext): String? {
        val storage = context.storage

        // Config, campaign and action group must each be attached already; if any is missing there
        // is no history, and a fresh draw follows.
        val session = context.config ?: return null
        val campaign = context.campaign ?: return null
        val group = context.actionGroup ?: return null

        // action group variants
        return storage.loadEventsOfType(
            EventType2.ACTION_VARIANT
        ).filter {
            val parsed = it.data.parseStringMap()
            parsed["group_id"] == session.id
                    && parsed["campaign_id"] == campaign.id
                    && parsed["actions_group_id"] == group.id
        }.maxByOrNull { it.date }?.let {
            it.data.parseStringMap()
        }?.get("variant")
    }

    private fun trackSelection(
        actionVariant: ActionVariant,
        context: RuleContext
    ) {
        actionVariant.name?.let {
            val config = context.config
            val campaign = context.campaign
            val actionGroup = context.actionGroup
            // Unnamed variants, or a context lacking config, campaign or action group, send no
            // event, so the next call draws again.
            if (config == null || campaign == null || actionGroup == null) return
            sendEvent(
                ActionVariantEvent(
                    variant = it,
                    groupId = config.id,
                    campaign = campaign.id,
                    actionGroup = actionGroup.id
                )
            )
        }
    }

}
