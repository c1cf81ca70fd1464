/*
 * Declares the ConciergeInternal contract, whose only member is initialize. Its companion is a
 * LazyHolder, and createConcierge passes the holder's getOrCreate a lambda that builds
 * ConciergeInternalImpl.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.core.library.LazyHolder
import com.dormevan.spidersense.SpiderSense

interface ConciergeInternal {
    fun initialize()

    /**
     * Modeled with [LazyHolder], so we can pass specific arguments to the constructor
     * of [ConciergeInternalImpl].
     */
    companion object : LazyHolder<ConciergeInternal>() {
        // The managers, spiderSense and isEnabled reach the constructor only through the lambda
        // below. isEnabled is a function rather than a Boolean, so the implementation reads its
        // value when it calls it.
        fun createConcierge(
            internalIdManager: InternalIdManager,
            externalIdManager: ExternalIdManager,
            spiderSense: SpiderSense,
            isEnabled: () -> Boolean
        ): ConciergeInternal {
            return getOrCreate { ConciergeInternalImpl(internalIdManager, externalIdManager, spiderSense, isEnabled) }
        }
    }
}
