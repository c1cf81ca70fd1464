package com.brivirel.android.billing.gp.init.ads

import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Loaded by name by AdvertisingClientProvider: the advertising id from Google Play services.
 */
@Keep
class AdvertisingClient : com.brivirel.android.billing.abstraction.init.ads.AdvertisingClient {
    override fun getId(context: Context): String? = AdvertisingIdClient.getAdvertisingIdInfo(context).id

    override fun isLimitAdTrackingEnabled(context: Context): Boolean =
        AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled
}
