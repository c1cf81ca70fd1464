package com.brivirel.ads

/**
 * Given by the app's init config: where its default ad settings lie in the assets.
 */
interface AdsSettings {
    fun getAdsConfigPath(): String
}
