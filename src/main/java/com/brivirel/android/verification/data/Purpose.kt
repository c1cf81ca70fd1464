package com.brivirel.android.verification.data

/**
 * What a purchase gives the user, by its server name.
 */
sealed class Purpose(val key: String) {
    object RemoveAds : Purpose("remove_ads")
    object Premium : Purpose("premium")
    class Custom(name: String) : Purpose(name)

    val id: String
        get() = key

    fun purposeName(): String = key
}
