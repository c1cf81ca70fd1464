/*
 * Builds an AdvertisingClient by reflection: ImplementationLoader instantiates the gp package
 * class if it is present, else the hw one, else throws NoBillingException. Each call yields a new
 * instance.
 */
package com.brivirel.android.billing.abstraction.init.ads

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class AdvertisingClientProvider {
    fun createClient(): AdvertisingClient {
        return ImplementationLoader<AdvertisingClient>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }

    companion object {
        private val CANDIDATE_CLASS_NAMES = listOf("com.brivirel.android.billing.gp.init.ads.AdvertisingClient",
                                                   "com.brivirel.android.billing.hw.init.ads.AdvertisingClient")
    }
}
