/*
 * A builder callback that copies the app id and app URL from a ConsentConfig onto a
 * ConsentConfigBuilder.
 */
package com.brivirel.consent

import com.brivirel.android.config.ConsentConfig

internal class ConfigureConsentAction(private val consentConfig: ConsentConfig) : (ConsentConfigBuilder) -> Unit {

    override fun invoke(builder: ConsentConfigBuilder) {
        builder.appId = consentConfig.appId
        builder.appUrl = consentConfig.appUrl
    }

}
