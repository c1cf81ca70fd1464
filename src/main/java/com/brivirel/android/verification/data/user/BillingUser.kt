/*
 * Immutable wrapper holding the list of billing accounts for one user.
 */
package com.brivirel.android.verification.data.user

import androidx.annotation.Keep

@Keep
data class BillingUser(
        val accounts: List<BillingAccount>
)
