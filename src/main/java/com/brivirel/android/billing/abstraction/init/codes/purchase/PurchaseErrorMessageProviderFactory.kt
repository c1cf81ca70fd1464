package com.brivirel.android.billing.abstraction.init.codes.purchase

import androidx.annotation.StringRes

/**
 * Builds a [PurchaseErrorMessageProvider] that chooses among the caller's three messages.
 */
interface PurchaseErrorMessageProviderFactory {
    fun create(
        @StringRes commonError: Int,
        @StringRes networkError: Int,
        @StringRes alreadyBoughtError: Int
    ): PurchaseErrorMessageProvider
}
