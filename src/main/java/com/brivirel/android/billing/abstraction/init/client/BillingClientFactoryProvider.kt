/*
 * Picks the billing client factory at runtime: ImplementationLoader tries the
 * GooglePlayBillingClientFactory class first, then HuaweiBillingClientFactory, and throws
 * NoBillingException if neither can be instantiated. No instance is cached.
 */
package com.brivirel.android.billing.abstraction.init.client

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class BillingClientFactoryProvider {
    fun createFactory(): BillingClientFactory {
        return ImplementationLoader<BillingClientFactory>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }

    companion object {

        private val CANDIDATE_CLASS_NAMES = listOf("com.brivirel.android.billing.gp.init.client.GooglePlayBillingClientFactory",
                                                   "com.brivirel.android.billing.hw.init.client.HuaweiBillingClientFactory")
    }
}
