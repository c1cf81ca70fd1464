/*
 * Loads the PurchaseErrorMessageProviderFactory reflectively: the gp factory class is tried first,
 * then the hw one, and NoBillingException is thrown if both fail. The candidate list is held per
 * loader instance.
 */
package com.brivirel.android.billing.abstraction.init.codes.purchase

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class PurchaseErrorMessageProviderLoader {

    private val CANDIDATE_CLASS_NAMES = listOf("com.brivirel.android.billing.gp.init.codes.purchase.PurchaseErrorMessageProviderFactory",
            "com.brivirel.android.billing.hw.init.codes.purchase.PurchaseErrorMessageProviderFactory")

    fun createFactory(): PurchaseErrorMessageProviderFactory {
        return ImplementationLoader<PurchaseErrorMessageProviderFactory>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }
}
