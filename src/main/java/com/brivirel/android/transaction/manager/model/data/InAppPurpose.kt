/*
 * Names what a purchase unlocks: two fixed purposes, or Custom for any other name.
 */
package com.brivirel.android.transaction.manager.model.data

sealed class InAppPurpose(val name: String) {

    companion object

    object Premium : InAppPurpose("premium")
    object RemoveAds : InAppPurpose("remove_ads")
    class Custom(name: String) : InAppPurpose(name)
}
