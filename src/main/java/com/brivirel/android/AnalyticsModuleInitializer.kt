/*
 * initModule stores the analytics config first, because amplitudeKey and setLdTrackId both read
 * it. It then starts Amplitude when a key exists, initializes the event storage and creates the
 * logger once. setLdTrackId packs the id, the config's Adjust event token and the Amplitude flag
 * into a Segment and publishes it through BrivirelSdk to that object's listeners.
 */
package com.brivirel.android

import android.app.Application
import androidx.annotation.Keep
import com.amplitude.api.Amplitude
import com.brivirel.android.config.AnalyticsConfig
import com.brivirel.android.config.Config
import com.brivirel.android.event.db.EventStorage
import com.brivirel.android.ext.AnalyticsApi
import com.brivirel.android.logger.LdTrackLogger
import com.brivirel.android.module.ModuleInitializer

/**
 * Starts the analytics consumers of BigFoot's events and the event storage; the ld track id then
 * completes the [Segment] that the consumers wait for.
 */
@Keep
class AnalyticsModuleInitializer : ModuleInitializer, AnalyticsApi {

    private var analyticsConfig: AnalyticsConfig? = null
    private var logger: LdTrackLogger? = null

    override fun initModule(application: Application, config: Config) {
        analyticsConfig = config.analyticsConfig
        val amplitudeKey = amplitudeKey()
        if (amplitudeKey != null) {
            Amplitude.getInstance().initialize(application, amplitudeKey)
        }
        EventStorage.getInstance().init(application)
        if (logger == null) {
            logger = LdTrackLogger()
        }
    }

    override fun setLdTrackId(ldTrackId: String?) {
        // If this runs before initModule, the published Segment has a null event token and
        // isAmplitudeEnabled set to false.
        BrivirelSdk.updateConfig(Segment(ldTrackId, analyticsConfig?.adjustEventToken, amplitudeKey() != null))
    }

    /**
     * In debug mode only the dev key counts, so with only a prod key set, Amplitude stays off.
     */
    private fun amplitudeKey(): String? = analyticsConfig?.let {
        if (SdkInitializer.infrastructureConfig.isDebugMode) it.amplitudeApiKeyDev else it.amplitudeApiKeyProd
    }
}
