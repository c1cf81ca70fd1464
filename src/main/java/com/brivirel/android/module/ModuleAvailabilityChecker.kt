/*
 * Reports whether a module's indicator class can be loaded and remembers the answer for each
 * module, so isModuleAvailable looks up each class at most once.
 */
package com.brivirel.android.module

import java.util.EnumMap
import timber.log.Timber

/**
 * Checking availability of mapped modules.
 */
object ModuleAvailabilityChecker {

    val availabilityCache = EnumMap<ModuleType, Boolean>(ModuleType::class.java)

    fun isClassAvailable(module: ModuleType): Boolean {
        return try {
            Class.forName(module.indicatorClass)
            true
        } catch (ex: Exception) {
            Timber.d(ex)
            false
        }
    }

    /**
     * Synchronized because EnumMap is not thread-safe; a failed lookup is also cached, as false.
     */
    @Synchronized
    fun isModuleAvailable(module: ModuleType): Boolean {
        return availabilityCache[module]
            ?: isClassAvailable(module).also { availabilityCache[module] = it }
    }
}
