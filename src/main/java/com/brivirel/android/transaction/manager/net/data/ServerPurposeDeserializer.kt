/*
 * Deserializer that turns a purpose string into a ServerInAppPurpose. The two known names map to
 * the shared objects, and every other name becomes a new Custom.
 */
package com.brivirel.android.transaction.manager.net.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class ServerPurposeDeserializer : JsonDeserializer<ServerInAppPurpose> {

    /**
     * When json is null, the name defaults to premium. For example, "remove_ads" gives RemoveAds,
     * and "vip" gives Custom("vip").
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ServerInAppPurpose = when (val name = json?.asString ?: ServerInAppPurpose.Premium.name) {
        ServerInAppPurpose.RemoveAds.name -> ServerInAppPurpose.RemoveAds
        ServerInAppPurpose.Premium.name -> ServerInAppPurpose.Premium
        else -> ServerInAppPurpose.Custom(name)
    }
}
