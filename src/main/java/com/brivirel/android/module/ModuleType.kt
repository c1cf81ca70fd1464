/*
 * Lists the known modules. Each is tied to an indicator class whose presence marks the module as
 * built in, and that class is created on demand as the module's ModuleInitializer.
 * moduleInitializer first asks ModuleAvailabilityChecker, then reuses a cached instance or makes
 * one through the no-argument constructor. A failure to load, create or cast the class is logged
 * and returns null, as does a module that is absent.
 */
package com.brivirel.android.module

import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * Available modules.
 */
enum class ModuleType(
    val indicatorClass: String,
    val beforeInit: Long,
    val afterInit: Long
) {

    SessionTracker("com.brivirel.android.sessiontracker.SessionTrackerModuleInitializer", 101L, 102L),
    Oem("com.brivirel.platforms.oem.OemModuleInitializer", 103L, 104L),
    Am4("com.brivirel.am4.Am4ModuleInitializer", 105L, 106L),
    Advertiser("com.brivirel.ads.OptimizerInitModule", 107L, 108L),
    Houston("com.brivirel.android.houston.HoustonModule", 109L, 110L),
    Adjust("com.brivirel.android.AdjustInitModule", 111L, 112L),
    Analytics("com.brivirel.android.AnalyticsModuleInitializer", 113L, 114L),
    TransactionManager(
        "com.brivirel.android.transaction.manager.TransactionManagerInitializer",
        115L,
        116L
    ),
    Answers("com.crashlytics.android.answers.Answers", 117L, 118L),
    Auth("com.brivirel.platforms.auth.AuthModule", 119L, 120L),
    Web("com.brivirel.android.web.WebModule", 121L, 122L),
    BigFoot("com.brivirel.bigfoot.BigFootModuleInitializer", 123L, 124L),
    Consent("com.brivirel.consent.ConsentModuleInitializer", 125L, 126L),
    DeviceInfo("com.brivirel.device.info.DeviceInfoModuleInitializer", 127L, 128L),
    Braze("com.brivirel.braze.BrazeModuleInitializer", 129L, 130L),
    Billing("com.brivirel.billing.client.BillingModule", 131L, 132L),
    ;

    /**
     * Each constant has its own map, keyed only by that constant's indicatorClass, so it holds at
     * most one initializer.
     */
    private val initializerCache = ConcurrentHashMap<String, ModuleInitializer>()

    private fun fromCache(indicator: String): ModuleInitializer? = initializerCache[indicator]

    /**
     * The cast throws ClassCastException when the class is not a ModuleInitializer;
     * moduleInitializer catches it as an Exception.
     */
    private fun instantiate(indicator: String): ModuleInitializer {
        return Class.forName(indicator).newInstance() as ModuleInitializer
    }

    val moduleInitializer: ModuleInitializer?
        get() = if (ModuleAvailabilityChecker.isModuleAvailable(this)) {
            try {
                fromCache(indicatorClass)
                    ?: instantiate(indicatorClass).also { initializerCache[indicatorClass] = it }
            } catch (cfe: Exception) {
                Timber.w("Load of module $indicatorClass failed")
                cfe.printStackTrace()
                null
            }
        } else {
            Timber.w("Load of module $indicatorClass failed - doesn't exist")
            null
        }

    /**
     * Logs an error that names the constant and tells the caller to check the SDK config JSON.
     */
    fun logModuleConfigAbsent() {
        Timber.e(
            "%s module init failed. Module config is not provided. " +
                    "Check your platforms sdk config json.", toString()
        )
    }
}
