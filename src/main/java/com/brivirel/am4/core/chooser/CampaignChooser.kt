/*
 * Chooses one campaign from the group variant picked earlier in the chain. For each campaign a
 * targeting is settled first, either by reusing the name from the newest matching
 * targeting-variant event or by drawing one by probability, and campaigns whose targeting rule
 * fails are dropped. Of those left, the campaign with the highest matching importance wins. The
 * winner is reported as a campaign event and is attached with its targeting to the context.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.model.Campaign
import com.brivirel.am4.core.model.GroupVariant
import com.brivirel.am4.core.model.Targeting
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.event.CampaignEvent
import com.brivirel.am4.event.EventType as EventType2
import com.brivirel.am4.event.TargetingVariantEvent
import com.brivirel.am4.util.AppLogger

/**
 * Choose a campaign using its importance, rule state and targeting probabilities.
 *
 */
internal class CampaignChooser :
    WeightedChooser<Campaign, GroupVariant, RuleContext>() {

    /**
     * Keeps a campaign with its settled targeting until the winner is known.
     */
    private class CampaignTarget(
        val campaign: Campaign,
        val targeting: Targeting
    )

    /**
     * An inner group target variant selection logic. The entry point for targeting choosing.
     * A most prioritized campaign is selected with fixing the campaign-related events.
     *
     * @param context a current rule context.
     * @return an [Campaign] variant or null in case of no suitable campaign found.
     */
    override fun select(context: RuleContext): Campaign? {
        return next?.select(context)?.let { groupVariant ->
            AppLogger.debug("Targeting selecting")

            return groupVariant.campaigns
                .map { campaign ->
                    chooseTargeting(campaign, context)?.let {
                        CampaignTarget(campaign, it)
                    }
                }
                .filterNotNull()
                .also {
                    if (it.isEmpty()) {
                        AppLogger.debug("No valid target found")
                        // This returns from select itself, so no campaign event is sent and the
                        // context keeps whichever campaign chooseTargeting attached last, if any.
                        return null
                    }

                    AppLogger.debug("Targeting processed, size = ${it.size}")
                }
                .let { campaignTargets ->
                    AppLogger.debug("Campaign selecting")
                    pickCampaign(campaignTargets, context)
                        ?.also {
                            AppLogger.debug("Campaign selected: id = ${it.campaign.id}, targeting name = ${it.targeting.name ?: "\"\""}")
                            sendEvent(
                                CampaignEvent(
                                    spot = context.spot.name,
                                    groupId = context.config!!.id,
                                    campaign = it.campaign.id
                                )
                            )
                            // chooseTargeting attached every evaluated campaign in turn, so the
                            // winner must be attached again here; otherwise the context would hold
                            // the last campaign evaluated.
                            context
                                .attachTarget(it.targeting)
                                .attachCampaign(it.campaign)
                        }
                        ?.campaign
                }
        }.also {
            if (it == null) AppLogger.debug("No group variant selected")
        }
    }

    private fun pickCampaign(
        largePriorityCampaigns: List<CampaignTarget>,
        context: RuleContext
    ): CampaignTarget? {
        if (largePriorityCampaigns.size == 1) {
            return largePriorityCampaigns.first()
        }

        // Each campaign's importance is the first entry whose rule holds, and campaigns with none
        // are skipped. The highest value wins, and on a tie the earlier campaign wins. If no
        // campaign has a matching importance, null is returned.
        return largePriorityCampaigns
            .mapNotNull {
                val importance =
                    it.campaign.importance.firstOrNull { importance ->
                        importance.rule.isCorrect(
                            context
                        )
                    }
                if (importance == null) {
                    AppLogger.debug("No correct importance found for ${it.campaign.id}")
                    return@mapNotNull null
                }

                // Example: importance 3 for the first candidate and 5 for the second selects the
                // second.
                importance.value.toDouble() to it
            }
            .maxByOrNull { it.first }?.second
    }

    private fun chooseTargeting(
        campaign: Campaign,
        context: RuleContext
    ): Targeting? {
        if (campaign.targeting.isEmpty()) return null

        // Attached before the targeting rule check below, which runs against this context.
        context.attachCampaign(campaign)

        // A stored targeting name that no longer matches any of the campaign's targetings falls
        // through to the weighted draw.
        return (findPreviousTargetingName(campaign, context)?.let { name ->
            campaign.targeting.firstOrNull { it.name == name }?.also {
                AppLogger.debug("Previous targeting found: ${it.name ?: "\"\""}")
            }
        } ?: run {
            AppLogger.debug("Targeting randomizing")
            if (campaign.targeting.size == 1) {
                campaign.targeting.first()
            } else {
                // Targetings with probability zero or below are never drawn.
                pickWeighted(campaign.targeting, TargetingWeight)
            }
        }.also {
            // The event is sent for reused and drawn targetings alike, and before the rule check,
            // so a targeting rejected below is still recorded; unnamed targetings or a missing
            // config send nothing.
            it.name?.let { name ->
                context.config?.let { config ->
                    sendEvent(
                        TargetingVariantEvent(
                            variant = name,
                            groupId = config.id,
                            campaign = campaign.id
                        )
                    )
                }
            }
        }).let { targeting ->
            when {
                // The chosen targeting's own rule decides whether the campaign stays a candidate;
                // there is no retry with another targeting.
                targeting.rule.isCorrect(context) -> {
                    AppLogger.debug("Targeting selected: ${targeting.name ?: "\"\""}")
                    targeting
                }
                else -> null
            }
        }
    }

    private fun findPreviousTargetingName(campaign: Campaign, context: RuleContext): String? {
        // Without a config no history is looked up, and a fresh draw follows.
        val session = context.config ?: return null

        return context.storage.loadEventsOfType(
            EventType2.TARGETING_VARIANT
        ).filter {
            val parsed = it.data.parseStringMap()
            // Only events for this config id and this campaign count; the one with the newest date
            // supplies the variant name.
            parsed["group_id"] == session.id && parsed["campaign_id"] == campaign.id
        }.maxByOrNull { it.date }?.let {
            it.data.parseStringMap()
        }?.get("variant")
    }

}
