/*
 * Supplies the ResponseCodeDefiner for whichever backend is on the classpath, trying the gp class
 * before the hw class. If both fail it throws NoBillingException, and each call instantiates a new
 * object.
 */
package com.brivirel.android.billing.abstraction.init.codes

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class ResponseCodeDefinerProvider {
    fun createDefiner(): ResponseCodeDefiner {
        return ImplementationLoader<ResponseCodeDefiner>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }

    companion object {

        private val CANDIDATE_CLASS_NAMES = listOf("com.brivirel.android.billing.gp.init.codes.ResponseCodeDefiner",
                                                   "com.brivirel.android.billing.hw.init.codes.ResponseCodeDefiner")
    }
}
