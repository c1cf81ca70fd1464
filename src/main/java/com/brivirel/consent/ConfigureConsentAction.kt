package com.brivirel.consent

import com.brivirel.android.config.ConsentConfig

internal class ConfigureConsentAction(private val consentConfig: ConsentConfig) : (ConsentSettingsBuilder) -> Unit {

    /**
     * Copies only appId and appUrl from the config into the builder.
     */
    override fun invoke(builder: ConsentSettingsBuilder) {
        builder.setAppId(consentConfig.appId)
        builder.setAppUrl(consentConfig.appUrl)
    }

}
