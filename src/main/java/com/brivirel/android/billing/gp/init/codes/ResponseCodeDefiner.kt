package com.brivirel.android.billing.gp.init.codes

import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * Loaded by name by ResponseCodeDefinerProvider: the meaning of Play's response codes.
 */
@Keep
class ResponseCodeDefiner : com.brivirel.android.billing.abstraction.init.codes.ResponseCodeDefiner {
    override fun isOk(responseCode: Int) = responseCode == BillingResponseCode.OK
}
