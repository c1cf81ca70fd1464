package com.brivirel.am4

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.SdkInitializer
import com.brivirel.android.billing.BillingBridge
import com.brivirel.android.config.Config
import com.brivirel.android.ext.AppMessagesApi
import com.brivirel.android.interstitial.InterstitialApi
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType
import com.brivirel.am4.configuration.AppMessagesBridge
import com.brivirel.am4.configuration.AppMessagesConfigDsl
import com.brivirel.am4.configuration.NotificationFactoryProvider

@Keep
class Am4ModuleInitializer : ModuleInitializer, AppMessagesApi {

    override fun initModule(application: Application, config: Config) {
        // With no am4 config the module is not initialized; only the absence is logged.
        config.am4Config?.let { am4Config ->
            (SdkInitializer.getInfrastructureConfig() as? NotificationFactoryProvider).let { notificationFactoryProvider ->
                AppMessagesConfigDsl.build {
                    configure {
                        setApiKey(am4Config.apiKey)
                        setServerUrl(am4Config.serverUrl)
                        setConfigUrl(am4Config.configUrl)
                        setSecretKey(am4Config.secretKey)
                        setEncryptionEnabled(SdkInitializer.getInfrastructureConfig().isDebugMode)
                    }
                    // The fallback config to use as the default.
                    setDefaultConfig(am4Config.fallbackConfig)
                    setEventsBatchSendingInterval(am4Config.eventsBatchSendingInterval)
                    setNotificationFactory(notificationFactoryProvider?.notificationFactory)
                }
            }.also { appConfig ->
                Am4Facade.init(appConfig)
            }
        } ?: run {
            ModuleType.Am4.logModuleConfigAbsent()
        }
    }

    override fun setLdTrackId(ldTrackId: String) {
        SessionManager.setLdTrackId(ldTrackId)
    }

    override fun setInterstitialApi(interstitialApi: InterstitialApi) {
        AppMessagesBridge.instance.registerInterstitialListener(interstitialApi)
    }

    override fun setBillingBridge(billingBridge: BillingBridge) {
        AppMessagesBridge.instance.registerBillingListener(billingBridge)
    }

    /**
     * The product id is forwarded as an event, not stored.
     */
    override fun setProductId(productId: String) {
        AppMessagesBridge.instance.forwardEvent(productId)
    }
}
