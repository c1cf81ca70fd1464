/*
 * Plugs the app-messages module into the SDK's module startup and forwards bridge calls.
 * initModule builds the app-messages config from the am4 config and turns encryption off in debug
 * mode. The notification factory comes from the infrastructure config when that config implements
 * NotificationFactoryProvider, and the finished config is passed to Am4Facade.init. With no am4
 * config, initModule only logs that the module config is absent. The other overrides pass the
 * track id to SessionManager, register the interstitial and billing managers, or forward a product
 * id through AppMessagesBridge.
 */
package com.brivirel.am4

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.SdkInitializer
import com.brivirel.android.billing.BillingManager
import com.brivirel.android.config.Config
import com.brivirel.android.ext.AppMessages4Api
import com.brivirel.android.interstitial.InterstitialManager
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType
import com.brivirel.am4.configuration.AppMessagesBridge
import com.brivirel.am4.configuration.build
import com.brivirel.am4.configuration.NotificationFactoryProvider

@Keep
class Am4ModuleInitializer : ModuleInitializer, AppMessages4Api {

    override fun initModule(application: Application, config: Config) {
        config.am4Config?.let { am4Config ->
            (SdkInitializer.infrastructureConfig as? NotificationFactoryProvider).let { notificationFactoryProvider ->
                build {
                    configure {
                        apiKey = am4Config.apiKey
                        serverUrl = am4Config.serverUrl
                        configUrl = am4Config.configUrl
                        secretKey = am4Config.secretKey
                        encryptionEnabled = !SdkInitializer.infrastructureConfig.isDebugMode
                    }
                    defaultConfig = am4Config.fallbackConfig
                    eventsBatchSendingInterval = am4Config.eventsBatchSendingInterval
                    notificationFactory = notificationFactoryProvider?.getNotificationFactory()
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

    override fun setInterstitialApi(interstitialManager: InterstitialManager) {
        AppMessagesBridge.registerInterstitialListener(interstitialManager)
    }

    override fun setBillingBridge(billingManager: BillingManager) {
        AppMessagesBridge.registerBillingListener(billingManager)
    }

    override fun setProductId(productId: String) {
        AppMessagesBridge.forwardEvent(productId)
    }
}
