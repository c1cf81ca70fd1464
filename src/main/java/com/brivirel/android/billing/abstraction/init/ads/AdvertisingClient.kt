/*
 * Reads the device advertising ID and the limit-ad-tracking flag through a context. Both calls
 * declare Google Play services availability errors and IOException, so Java callers must handle
 * them, and getId may return null.
 */
package com.brivirel.android.billing.abstraction.init.ads

import android.content.Context
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

interface AdvertisingClient {
    @Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    fun getId(context: Context): String?

    @Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class, IOException::class)
    fun isLimitAdTrackingEnabled(context: Context): Boolean
}
