/*
 * Carries what rule evaluation needs: local storage, the spot being evaluated and a fallback
 * config, plus an optional group, targeting, campaign, action group, action variant and action,
 * each set through a chainable attach method. The config is taken from the live session when it
 * has one and from the constructor value otherwise. copy rebuilds a context over different storage
 * while keeping the spot, the resolved config and every attached item.
 */
package com.brivirel.am4.core.model.rule

import com.brivirel.am4.SessionManager
import com.brivirel.am4.Session
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.ActionGroup
import com.brivirel.am4.core.model.ActionVariant
import com.brivirel.am4.core.model.Campaign
import com.brivirel.am4.core.model.Config
import com.brivirel.am4.core.model.GroupVariant
import com.brivirel.am4.core.model.Targeting
import com.brivirel.am4.event.Spot

class RuleContext(val storage: LocalSessionManager, val spot: Spot, sessionConfig: Config?) {
    /**
     * Constructor value, used only when SessionManager has no current session or that session's
     * config is null.
     */
    private val sessionConfig: Config?

    internal val session: Session?
        get() = SessionManager.currentSession

    var group: GroupVariant? = null
        private set
    var targeting: Targeting? = null
        private set
    var campaign: Campaign? = null
        private set
    var action: Action? = null
        private set
    var actionGroup: ActionGroup? = null
        private set
    var actionVariant: ActionVariant? = null
        private set

    init {
        this.sessionConfig = sessionConfig
    }

    fun attachGroup(group: GroupVariant): RuleContext {
        this.group = group
        return this
    }

    fun attachTarget(target: Targeting): RuleContext {
        targeting = target
        return this
    }

    fun attachCampaign(campaign: Campaign): RuleContext {
        this.campaign = campaign
        return this
    }

    fun attachActionGroup(actionGroup: ActionGroup): RuleContext {
        this.actionGroup = actionGroup
        return this
    }

    fun attachActionVariant(actionVariant: ActionVariant): RuleContext {
        this.actionVariant = actionVariant
        return this
    }

    fun attachAction(action: Action): RuleContext {
        this.action = action
        return this
    }

    /**
     * Resolved on every read, so the result follows whichever session is current at that moment;
     * for example, with no session it returns the constructor config.
     */
    val config: Config?
        get() = SessionManager.currentSession?.config ?: sessionConfig

    fun copy(storage: LocalSessionManager): RuleContext {
        // Passing config rather than sessionConfig freezes the currently resolved config into the
        // copy's fallback.
        return RuleContext(storage, spot, config).apply {
            this@RuleContext.group?.let { attachGroup(it) }
            this@RuleContext.targeting?.let { attachTarget(it) }
            this@RuleContext.campaign?.let { attachCampaign(it) }
            this@RuleContext.actionGroup?.let { attachActionGroup(it) }
            this@RuleContext.actionVariant?.let { attachActionVariant(it) }
            this@RuleContext.action?.let { attachAction(it) }
        }
    }
}
