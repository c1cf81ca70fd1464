/*
 * Module entry that needs no setup at initialization and supplies the billing bridge; each
 * provideBillingBridge call builds a new DefaultBillingBridge.
 */
package com.brivirel.billing.client

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.billing.BillingManager
import com.brivirel.android.config.Config
import com.brivirel.android.ext.BillingBridgeProvider
import com.brivirel.android.module.ModuleInitializer

@Keep
class BillingModule : ModuleInitializer, BillingBridgeProvider {

    override fun initModule(application: Application, config: Config) {
        // no-op
    }

    override fun provideBillingBridge(): BillingManager {
        return DefaultBillingBridge()
    }
}
