/*
 * Turns marketing calls into BigFoot analytics events. Each public method builds one event and
 * maps the caller's system into BigFoot's own type through the private mapper; the source method
 * also maps the session source. The event is then tagged with the given source string via
 * withSource and handed to BigFoot.event. No state is kept between calls, so they may come in any
 * order.
 */
package com.brivirel.android.bigfoot.marketing

import androidx.annotation.Keep
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.marketing.ActionMarketingEvent
import com.brivirel.bigfoot.model.events.marketing.MarketingSystem
import com.brivirel.bigfoot.model.events.marketing.SessionSource
import com.brivirel.bigfoot.model.events.marketing.SessionSourceMarketingEvent
import com.brivirel.bigfoot.model.events.marketing.SpotMarketingEvent
import com.brivirel.bigfoot.model.events.withSource

@Keep
class BigFootMarketingProxyImpl : MarketingProxy {

    /**
     * Exhaustive when over the provider's subtypes: a push provider maps to SessionSource.Push,
     * and a custom provider carries its value into SessionSource.Custom.
     */
    private fun bigFootSource(provider: SessionSourceProvider): SessionSource {
        return when (provider) {
            is SessionSourceProvider.PushSource -> {
                SessionSource.Push
            }
            is SessionSourceProvider.CustomSource -> {
                SessionSource.Custom(provider.value)
            }
        }
    }

    private fun bigFootSystem(system: MarketingSystemProvider): MarketingSystem {
        return when (system) {
            is MarketingSystemProvider.AppMessagesSystem -> {
                MarketingSystem.AppMessages4
            }
            else -> {
                // Any system other than AppMessagesSystem falls through to Custom and keeps its
                // value, so this mapping has no failing case.
                MarketingSystem.Custom(system.value)
            }
        }
    }

    override fun action(name: String, params: Map<String, String>, system: MarketingSystemProvider, source: String) {
        val event = ActionMarketingEvent(name, params, bigFootSystem(system))
        BigFoot.event(event.withSource(source))
    }

    override fun source(sessionSource: SessionSourceProvider, params: Map<String, String>, system: MarketingSystemProvider, source: String) {
        val event = SessionSourceMarketingEvent(bigFootSource(sessionSource), params, bigFootSystem(system))
        BigFoot.event(event.withSource(source))
    }

    override fun spot(name: String, system: MarketingSystemProvider, source: String) {
        val event = SpotMarketingEvent(name, bigFootSystem(system))
        BigFoot.event(event.withSource(source))
    }
}
