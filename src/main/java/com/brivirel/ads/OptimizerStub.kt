/*
 * Provides no-op optimizer hooks and a factory that tries the extended optimizer first. createStub
 * looks up OptimizerExtended's static getInstance by reflection and calls it. If that throws,
 * createStub logs the error and returns a plain OptimizerStub whose methods do nothing.
 */
package com.brivirel.ads

import android.app.Activity
import android.content.Context
import com.ads.config.global.GlobalConfigValues
import com.ads.config.optimizer.OptimizerConfig

open class OptimizerStub constructor(var mContext: Context) {
    open fun init(config: OptimizerConfig?, loaded: OptimizerInitListener? = null, adActivities: Set<Class<out Activity>>) {}
    open fun applyConfig(config: GlobalConfigValues) {}
    open fun enableTestAds() {}
    open fun updateNetworksConsentStatus() {}

    companion object {
        @JvmStatic
        fun getInstance(context: Context): OptimizerStub {
            return createStub(context)
        }

        // Falls back to a no-op stub when the extended optimizer cannot be loaded.
        fun createStub(context: Context): OptimizerStub {
            return try {
                val getInstance = OptimizerExtended::class.java.getDeclaredMethod("getInstance", Context::class.java)
                return (getInstance.invoke(null, context) as OptimizerStub)
            } catch (e: Error) {
                AppLogger.d("OptimizerStub", e.message, e)
                OptimizerStub(context)
            } catch (e: Exception) {
                AppLogger.d("OptimizerStub", e.message, e)
                OptimizerStub(context)
            }
        }
    }
}
