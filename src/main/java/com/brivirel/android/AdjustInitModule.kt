/*
 * Reads the Adjust app token from the config and stops early when it is missing. Otherwise it
 * picks the environment from the debug flag, builds the AdjustConfig and attaches the app's
 * attribution listener when one is given. Only then does it start Adjust and register the
 * lifecycle callbacks. All settings are placed on the config before Adjust.onCreate receives it.
 */
package com.brivirel.android

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.Keep
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType

/**
 * Starts Adjust with the app token of the config (sandbox in debug runs) and the app's attribution
 * listener, and reports the app's resumes and pauses to it.
 */
@Keep
class AdjustInitModule : ModuleInitializer {

    override fun initModule(application: Application, config: Config) {
        val token = config.adjustConfig?.adjustAppToken
        // Null, empty and whitespace-only tokens all count as absent, so nothing is started and no
        // callbacks are registered.
        if (token.isNullOrBlank()) {
            ModuleType.Adjust.logModuleConfigAbsent()
            return
        }
        val environment = if (SdkInitializer.infrastructureConfig.isDebugMode) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val adjustConfig = AdjustConfig(application, token, environment)
        (SdkInitializer.infrastructureConfig as? AppConfiguration)?.getAttributionListener()?.let {
            // Set only when the infrastructure config is an AppConfiguration that returns a
            // non-null listener; otherwise Adjust runs without one.
            adjustConfig.setOnAttributionChangedListener(it)
        }
        Adjust.onCreate(adjustConfig)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = Adjust.onResume()
            override fun onActivityPaused(activity: Activity) = Adjust.onPause()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
