/*
 * Converts LegalNotifications to and from a JSON object with two boolean keys. fromJson clears
 * mask bit 0 or 1 for each key it reads. It uses the plain constructor when both keys appeared and
 * a cached default-argument constructor otherwise, so an absent key takes the class default.
 * toJson always writes both keys.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class LegalNotificationsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LegalNotifications>() {
    private val options: JsonReader.Options = JsonReader.Options.of("to_notify_privacy_policy",
            "to_notify_terms_of_service")

    /**
     * One Boolean adapter serves both properties, since both are non-null booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType, emptySet(), "toNotifyPrivacyPolicy")

    @Volatile
    private var constructorCache: Constructor<LegalNotifications>? = null

    override fun fromJson(reader: JsonReader): LegalNotifications {
        // These false values are placeholders; a missing key is settled by the mask, not by them.
        var toNotifyPrivacyPolicy: Boolean = false
        var toNotifyTermsOfService: Boolean = false
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for either key throws here rather than falling back to
                    // false.
                    toNotifyPrivacyPolicy = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("toNotifyPrivacyPolicy",
                                    "to_notify_privacy_policy", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    toNotifyTermsOfService = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("toNotifyTermsOfService",
                                    "to_notify_terms_of_service", reader)
                    mask = mask and 0x00000002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both keys gives -1 & ~1 & ~2 == ~3. If only to_notify_privacy_policy is present,
        // the mask is ~1 and bit 1 stays set.
        if (mask == 0x00000003.inv()) {
            return LegalNotifications(
                toNotifyPrivacyPolicy,
                toNotifyTermsOfService)
        } else {
            // That set bit makes the (boolean, boolean, int, marker) constructor use the default
            // for toNotifyTermsOfService and ignore the false passed for it. The lookup runs once
            // and is then cached.
            val localConstructor = constructorCache ?:
                    LegalNotifications::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorCache = it }
            return localConstructor.newInstance(
                    toNotifyPrivacyPolicy,
                    toNotifyTermsOfService,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LegalNotifications?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("to_notify_privacy_policy")
        booleanAdapter.toJson(writer, value.toNotifyPrivacyPolicy)
        writer.name("to_notify_terms_of_service")
        booleanAdapter.toJson(writer, value.toNotifyTermsOfService)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LegalNotifications").append(')')
    }
}
