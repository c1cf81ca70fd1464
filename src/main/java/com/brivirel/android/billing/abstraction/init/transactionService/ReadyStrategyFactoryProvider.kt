/*
 * Chooses the ReadyStrategyFactory implementation at runtime through ImplementationLoader, trying
 * the gp package class ahead of the hw one. When no candidate can be instantiated it throws
 * NoBillingException.
 */
package com.brivirel.android.billing.abstraction.init.transactionService

import com.brivirel.android.billing.abstraction.init.ImplementationLoader

class ReadyStrategyFactoryProvider {

    fun createFactory(): ReadyStrategyFactory {
        return ImplementationLoader<ReadyStrategyFactory>().loadFirstAvailable(CANDIDATE_CLASS_NAMES)
    }

    companion object {
        private val CANDIDATE_CLASS_NAMES = listOf(
            "com.brivirel.android.billing.gp.init.transactionService.ReadyStrategyFactory",
            "com.brivirel.android.billing.hw.init.transactionService.ReadyStrategyFactory")
    }

}
