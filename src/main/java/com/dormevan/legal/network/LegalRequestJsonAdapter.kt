/*
 * Reads and writes LegalRequest as a JSON object with two required nested objects, privacy_policy
 * and terms_of_service, each handled by its own adapter taken from the supplied Moshi. fromJson
 * collects both while walking the object, ignores other keys, and checks that both are present
 * only after the object closes. toJson always writes both keys in that fixed order.
 */
package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LegalRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LegalRequest>() {
    /**
     * Order matters: selectName returns 0 for privacy_policy, 1 for terms_of_service and -1 for
     * any other name, which matches the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "privacy_policy",
            "terms_of_service",
        )
    private val privacyPolicyAdapter: JsonAdapter<LegalRequest.PrivacyPolicy> =
        moshi.adapter<LegalRequest.PrivacyPolicy>(
            LegalRequest.PrivacyPolicy::class.java,
            emptySet(),
            "privacyPolicy",
        )
    private val termsOfServiceAdapter: JsonAdapter<LegalRequest.TermsOfService> =
        moshi.adapter<LegalRequest.TermsOfService>(
            LegalRequest.TermsOfService::class.java,
            emptySet(),
            "termsOfService",
        )

    override fun fromJson(reader: JsonReader): LegalRequest {
        var privacyPolicy: LegalRequest.PrivacyPolicy? = null
        var termsOfService: LegalRequest.TermsOfService? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    privacyPolicy = privacyPolicyAdapter.fromJson(reader)
                    // An explicit JSON null fails here, before the object is finished, instead of
                    // being treated as absent.
                    if (privacyPolicy == null) {
                        throw Util.unexpectedNull("privacyPolicy", "privacy_policy", reader)
                    }
                }
                1 -> {
                    termsOfService = termsOfServiceAdapter.fromJson(reader)
                    if (termsOfService == null) {
                        throw Util.unexpectedNull("termsOfService", "terms_of_service", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks only catch keys that never appeared. For example, an object holding only
        // privacy_policy passes the loop and then fails on terms_of_service.
        if (privacyPolicy == null) {
            throw Util.missingProperty("privacyPolicy", "privacy_policy", reader)
        }
        if (termsOfService == null) {
            throw Util.missingProperty("termsOfService", "terms_of_service", reader)
        }
        return LegalRequest(
            privacyPolicy = privacyPolicy,
            termsOfService = termsOfService,
        )
    }

    override fun toJson(writer: JsonWriter, value: LegalRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("privacy_policy")
        privacyPolicyAdapter.toJson(writer, value.privacyPolicy)
        writer.name("terms_of_service")
        termsOfServiceAdapter.toJson(writer, value.termsOfService)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 34 is the exact label length: 21 for the prefix, 12 for the type name and 1 for
        // the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("LegalRequest").append(')')
        }
    }
}
