/*
 * Chooses the init flow from which platform modules are present, checked in priority order.
 */
package com.brivirel.android.init

import com.brivirel.android.module.ModuleAvailabilityChecker
import com.brivirel.android.module.ModuleType

class InitFlowFactory {

    fun createInitFlow(): InitFlow {
        // Am4 wins over all others; Houston also needs TransactionManager, e.g. Houston alone
        // without Am4 reaches the else branch and throws.
        return when {
            ModuleAvailabilityChecker.isModuleAvailable(ModuleType.Am4) -> DefaultInitFlow()
            ModuleAvailabilityChecker.isModuleAvailable(ModuleType.Houston) and ModuleAvailabilityChecker.isModuleAvailable(ModuleType.TransactionManager) -> SimpleABInitFlow()
            ModuleAvailabilityChecker.isModuleAvailable(ModuleType.TransactionManager) -> SimpleInitFlow()
            else -> throw RuntimeException("No modules to init, please add platforms modules to your project build.gradle")
        }
    }

}
