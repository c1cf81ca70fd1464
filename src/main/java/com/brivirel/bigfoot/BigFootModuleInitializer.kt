/*
 * Plugs the analytics SDK into the host module system. When the module config has a bigFootConfig
 * section, it is translated through the config DSL into a BigFootConfig, and BigFoot is then muted
 * as configured and initialized. Otherwise the missing configuration is logged. setLdTrackId calls
 * become variant assignment events.
 */
package com.brivirel.bigfoot

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.Config
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType
import com.brivirel.bigfoot.configuration.config
import com.brivirel.bigfoot.configuration.Environment
import com.brivirel.bigfoot.model.events.EventSource
import com.brivirel.bigfoot.model.events.VariantAssignedEvent
import com.brivirel.bigfoot.model.events.withSource

@Keep
class BigFootModuleInitializer : ModuleInitializer, BigFootApi {

    /**
     * This is read on each access, so the environment follows the debug flag at the moment
     * initModule runs.
     */
    private val isDebug: Boolean
        get() = SdkInitializer.infrastructureConfig.isDebugMode

    override fun initModule(application: Application, config: Config) {
        val bigFootConfig = config.bigFootConfig
        if (bigFootConfig != null) {
            // Debug builds report to DEVELOPMENT, all others to PRODUCTION.
            val environment = if (isDebug) Environment.DEVELOPMENT else Environment.PRODUCTION
            val distributionType = SdkInitializer.distributionType
            val bigFootConfigDsl = config {
                configureSubmitUrl { value = bigFootConfig.submitUrl }
                appSku = bigFootConfig.appSku
                this.environment = environment
                this.distributionType = distributionType
                parameters = bigFootConfig.parameters
                eventsBatchSendingInterval = bigFootConfig.eventsBatchSendingInterval
                eventsBatchSize = bigFootConfig.eventsBatchSize
                eventsBatchMaxSize = bigFootConfig.eventsBatchMaxSize
                // A null sendPayloadWithoutEvents defaults to false; the batch interval and sizes
                // are passed through as given.
                sendPayloadWithoutEvents = bigFootConfig.sendPayloadWithoutEvents ?: false
            }
            // Mute state is set before init, so it is already in place when the session starts; a
            // null mute counts as false.
            BigFoot.setMuted(bigFootConfig.mute ?: false)
            BigFoot.init(bigFootConfigDsl, application)
        } else ModuleType.BigFoot.logModuleConfigAbsent()
    }

    override fun setLdTrackId(trackId: String, value: String) {
        // trackId becomes the event id and value becomes the variant; the event is tagged with a
        // fixed source string before it is sent.
        val event = VariantAssignedEvent(
            source = EventSource.HoustonSource,
            id = trackId,
            variant = value,
        )

        BigFoot.sendEvent(event.withSource("com.brivirel.bigfoot:2.64.0"))
    }
}
