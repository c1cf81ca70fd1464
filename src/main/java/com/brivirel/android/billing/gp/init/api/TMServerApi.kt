package com.brivirel.android.billing.gp.init.api

import androidx.annotation.Keep

/**
 * Loaded by name by TMServerApiProvider: the verification server's methods for Google Play purchases.
 */
@Keep
class TMServerApi : com.brivirel.android.billing.abstraction.init.api.TMServerApi {
    override val trackMethod = "track"
    override val verifyMethod = "verify"
}
