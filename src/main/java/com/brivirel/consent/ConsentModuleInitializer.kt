/*
 * Initializes consent from the app Config. With a consent section present, ConfigureConsentAction
 * wraps it, and the result of consentConfig(...) on that action goes to ConsentManager.init.
 * Without one, the module only logs that its configuration is absent.
 */
package com.brivirel.consent

import android.app.Application

import androidx.annotation.Keep

import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType

@Keep
class ConsentModuleInitializer : ModuleInitializer {

    override fun initModule(application: Application, config: Config) {
        val consentConfig = config.consentConfig
        if (consentConfig != null) {
            ConsentManager.init(consentConfig(ConfigureConsentAction(consentConfig)))
        } else {
            ModuleType.Consent.logModuleConfigAbsent()
        }
    }

}
