/*
 * Picks the first action group of the previously chosen campaign whose rule holds in the context,
 * and attaches it to the context; returns null when no campaign was chosen or no group matches.
 */
package com.brivirel.am4.core.chooser

import com.brivirel.am4.core.model.ActionGroup
import com.brivirel.am4.core.model.Campaign
import com.brivirel.am4.core.model.rule.RuleContext
import com.brivirel.am4.util.AppLogger

internal class ActionGroupChooser : ChainedChooser<ActionGroup, Campaign, RuleContext>() {

    override fun select(context: RuleContext): ActionGroup? {
        return next?.select(context)?.let { campaign ->
            AppLogger.debug("Action group selecting")

            return campaign.actionGroups
                .filter { it.rule.isCorrect(context) }
                .also {
                    AppLogger.debug("Filtered action groups: selected ${it.size}")
                }
                .firstOrNull()
                ?.also {
                    AppLogger.debug("Action group selected: id = ${it.id}")
                    // Later stages read context.actionGroup, for example to look up the previously
                    // stored action variant.
                    context.attachActionGroup(it)
                }
        }.also {
            if (it == null) AppLogger.debug("No campaign selected")
        }
    }

}
