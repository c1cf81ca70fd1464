/*
 * Selects TMServerApi the same reflective way: the gp implementation first, the hw one second, and
 * NoBillingException when neither class loads. Every call creates a fresh instance.
 */
package com.brivirel.android.billing.abstraction.init.api

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class TMServerApiProvider {
    fun createApi(): TMServerApi {
        return ImplementationLoader<TMServerApi>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }

    companion object {
        private val CANDIDATE_CLASS_NAMES = listOf("com.brivirel.android.billing.gp.init.api.TMServerApi",
                                                   "com.brivirel.android.billing.hw.init.api.TMServerApi")
    }
}
