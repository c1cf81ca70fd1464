package com.brivirel.android.transaction.manager.net.data

/**
 * A purpose by its server name; names other than these two are kept as Custom.
 */
sealed class ServerInAppPurpose(val name: String) {
    object RemoveAds : ServerInAppPurpose("remove_ads")
    object Premium : ServerInAppPurpose("premium")
    class Custom(name: String) : ServerInAppPurpose(name)
}
