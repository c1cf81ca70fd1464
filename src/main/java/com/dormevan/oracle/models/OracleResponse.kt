/*
 * Models the top-level JSON response, mapping settings, me, products, settings_hash and
 * legal_notifications to properties with defaults, while rawBody has no JSON name. Equality
 * ignores settingsHash, and hashCode mixes in only settings, me and products, which still gives
 * equal objects the same hash.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class OracleResponse(
    @property:Json(name = "settings")
    var settings: Settings = Settings(),
    @property:Json(name = "me")
    var me: User = User(),
    @property:Json(name = "products")
    var products: Products = Products(),
    @property:Json(name = "settings_hash")
    var settingsHash: String? = null,
    @property:Json(name = "legal_notifications")
    var legalNotifications: LegalNotifications = LegalNotifications(),
    var rawBody: String? = null,

    ) {
    // settingsHash is deliberately left out of the comparison
    override fun equals(other: Any?): Boolean {
        if (other !is OracleResponse) {
            return false
        }

        return settings == other.settings &&
            me == other.me &&
            products == other.products &&
            legalNotifications == other.legalNotifications &&
            rawBody == other.rawBody
    }

    /**
     * Uses only some of the fields that equals compares, so responses that differ only in
     * legalNotifications or rawBody get the same hash.
     */
    override fun hashCode(): Int {
        var result = settings.hashCode()
        result = 31 * result + me.hashCode()
        result = 31 * result + products.hashCode()
        return result
    }
}
