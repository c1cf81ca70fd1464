package com.brivirel.bigfoot

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.Config
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType
import com.brivirel.bigfoot.configuration.BigFootConfigDsl
import com.brivirel.bigfoot.configuration.Environment
import com.brivirel.bigfoot.model.events.EventSource
import com.brivirel.bigfoot.model.events.VariantAssignedEvent
import com.brivirel.bigfoot.model.events.withSource

/**
 * Keeps the shrinker from removing or renaming this class.
 */
@Keep
class BigFootModuleInitializer : ModuleInitializer, BigFootApi {

    private val isDebug: Boolean
        get() = SdkInitializer.infrastructureConfig.isDebug()

    /**
     * Without a bigFootConfig only the missing config is logged and BigFoot is never initialized.
     */
    override fun initModule(application: Application, config: Config) {
        val bigFootConfig = config.bigFootConfig
        if (bigFootConfig != null) {
            // Debug builds report to the development environment and all other builds to
            // production.
            val environment = if (isDebug) Environment.DEVELOPMENT else Environment.PRODUCTION
            val distributionType = SdkInitializer.distributionType
            val bigFootConfigDsl = BigFootConfigDsl {
                it.configureSubmitUrl { builder -> builder.setValue(bigFootConfig.submitUrl) }
                it.setAppSku(bigFootConfig.appSku)
                it.setEnvironment(environment)
                it.setDistributionType(distributionType)
                it.setParameters(bigFootConfig.parameters)
                it.setEventsBatchSendingInterval(bigFootConfig.eventsBatchSendingInterval)
                it.setEventsBatchSize(bigFootConfig.eventsBatchSize)
                it.setEventsBatchMaxSize(bigFootConfig.eventsBatchMaxSize)
                // A null flag in the config means false.
                it.setSendPayloadWithoutEvents(bigFootConfig.sendPayloadWithoutEvents ?: false)
            }
            // Muting is applied before init, so the session starts in the chosen state.
            BigFoot.setMuted(bigFootConfig.mute ?: false)
            BigFoot.init(bigFootConfigDsl, application)
        } else ModuleType.BigFoot.logModuleConfigAbsent()
    }

    /**
     * Reports the track id and value as a variant assignment from the Houston source.
     */
    override fun setLdTrackId(trackId: String, value: String) {
        val event = VariantAssignedEvent(
            eventSource = EventSource.HoustonSource.instance,
            experimentId = trackId,
            value = value,
        )

        BigFoot.sendEvent(event.withSource("com.brivirel.bigfoot:2.64.0"))
    }
}
