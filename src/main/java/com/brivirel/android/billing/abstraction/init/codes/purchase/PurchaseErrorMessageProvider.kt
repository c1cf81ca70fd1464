/*
 * Maps a purchase response code to an Android string resource ID.
 */
package com.brivirel.android.billing.abstraction.init.codes.purchase

import androidx.annotation.StringRes

interface PurchaseErrorMessageProvider {
    @StringRes
    fun getMessageResId(responseCode: Int): Int
}
