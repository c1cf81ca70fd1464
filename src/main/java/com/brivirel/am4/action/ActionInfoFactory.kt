/*
 * Builds an ActionInfo from a rule context's spot, stored session id, campaign, group, action
 * group and action.
 */
package com.brivirel.am4.action

import com.brivirel.am4.core.model.rule.RuleContext

object ActionInfoFactory {

    fun fromRuleContext(ruleContext: RuleContext): ActionInfo {
        // Each field except spot and spotParams falls back to an empty string when its source is
        // null.
        return ActionInfo(
            spot = ruleContext.spot.name,
            spotParams = ruleContext.spot.params,
            sessionId = ruleContext.storage.getCurrentSessionId() ?: "",
            campaignId = ruleContext.campaign?.id ?: "",
            campaignName = ruleContext.campaign?.campaignName ?: "",
            groupId = ruleContext.group?.name ?: "",
            actionsGroupId = ruleContext.actionGroup?.id ?: "",
            actionId = ruleContext.action?.id ?: ""
        )
    }
}
