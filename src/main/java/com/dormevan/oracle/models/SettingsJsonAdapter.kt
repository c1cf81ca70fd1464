/*
 * Converts between a flat JSON object of 23 keys and a Settings instance, in both directions.
 * fromJson walks the object once, matches each key against options and reads its value through one
 * of five shared type adapters. For every key it sees, it clears one bit in a mask. The final mask
 * decides between calling the Settings constructor directly and calling a reflectively found
 * defaults constructor, which is kept in constructorCache after first use. toJson writes every
 * property back under the same keys, in the same order as options.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds no per-call state apart from constructorCache, so one instance can serve any number of
 * reads and writes; the Moshi passed in is used only to build the field adapters below.
 */
class SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<Settings>() {
    /**
     * Key order matters: selectName returns the index of the matched key, and fromJson's branches
     * 0 to 22 and mask bits 0 to 22 follow this order, so adding, removing or reordering a key
     * means renumbering the branches, their mask constants and the final -8388608 check.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "__terms_of_service_url__", "__privacy_notice_url__",
            "__terms_of_service_version__",
            "__privacy_notice_version__", "__terms_of_service_effective_date__",
            "__terms_of_service_update_message__", "__is_free__", "__is_baseline__", "__experiments__",

            "privacy_request_email", "privacy_request_email_cc", "review_soft_trigger_factor",
            "review_hard_trigger_factor", "review_max_requests_per_version",
            "review_min_time_between_requests", "review_first_soft_trigger_factor_divider",
            "review_min_time_after_accepted_review_request",

            "__encryption_algorithm__", "__encryption_key_id__", "__encryption_public_key__",
            "is_spooner_device",
            "min_required_build_number",
            "min_suggested_build_number"
        )
    /**
     * One String adapter serves every non-null string key, because the lookup depends on type and
     * annotations and the "tosUrl" label does not bind it to that key; a JSON null read through it
     * comes back as null, which each branch turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "tosUrl"
        )
    /**
     * Same String type as stringAdapter, but declared nullable because
     * __terms_of_service_update_message__ is the one string key whose JSON null is kept instead of
     * rejected.
     */
    private val updateMessageAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "tosUpdateMessage"
        )
    /**
     * In Kotlin, Boolean::class.java is the primitive boolean class, which is also what the
     * reflective constructor lookup below expects for the three flag parameters.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(), "isFreeUser"
        )
    /**
     * Map type arguments cannot be primitive, so the boxed Integer class is used for the values of
     * the __experiments__ object.
     */
    private val experimentsAdapter: JsonAdapter<Map<String, Int>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Integer::class.java),
            emptySet(), "experiments"
        )
    /**
     * Shared by all eight integer keys, from the review factors to the two build numbers.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(), "softReviewTriggersFactor"
        )

    @Volatile
    private var constructorCache: Constructor<Settings>? = null

    /**
     * Keys may arrive in any order and unknown keys are skipped. A repeated key overwrites the
     * earlier value, and its bit stays cleared. A null under any key other than the update message
     * throws through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): Settings {
        // Starts with all 32 bits set, and bit i is cleared when the key at options index i is
        // read, so a bit still set means that parameter was absent. Example: reading only
        // __terms_of_service_url__ and __is_free__ gives -1 and 1.inv() and 64.inv() = -66.
        var mask0 = -1
        var tosUrl: String? = null
        var privacyUrl: String? = null
        var tosVersion: String? = null
        var privacyVersion: String? = null
        var tosEffectiveDate: String? = null
        // Flags and numbers start as false and 0 rather than null because the reflective path
        // passes them to primitive constructor parameters, where null could not be unboxed. With
        // the bit still set, the constructor ignores this placeholder and uses its own default.
        var isFreeUser: Boolean? = false
        var isBaselineUser: Boolean? = false

        var tosUpdateMessage: String? = null
        var experiments: Map<String, Int>? = null

        var privacyRequestEmail: String? = null
        var privacyRequestEmailCC: String? = null
        var softReviewTriggersFactor: Int? = 0
        var hardReviewTriggersFactor: Int? = 0
        var maxReviewRequestsPerVersion: Int? = 0
        var minTimeBetweenReviewRequests: Int? = 0
        var firstSoftReviewTriggersFactorDivider: Int? = 0
        var minTimeAfterAcceptedReviewRequest: Int? = 0

        var encryptionAlgorithm: String? = null
        var encryptionKeyId: String? = null
        var encryptionPublicKey: String? = null

        var isSpoonerDevice: Boolean? = false

        var minRequiredBuildNumber: Int? = 0
        var minSuggestedBuildNumber: Int? = 0


        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index in options of the matched key, or -1 for a key not
            // listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value, including any nested object or
                    // array, must be consumed so the reader is left on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tosUrl = this.stringAdapter.fromJson(reader)
                    if (tosUrl == null) {
                        // A JSON null for a non-null field fails here with a JsonDataException
                        // naming both the property and the JSON key, instead of building a
                        // Settings that holds null.
                        throw Util.unexpectedNull("tosUrl", "__terms_of_service_url__", reader)
                    }
                    // 1.inv() has every bit set except bit 0, so this marks
                    // __terms_of_service_url__ as present.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    privacyUrl = this.stringAdapter.fromJson(reader)
                    if (privacyUrl == null) {
                        throw Util.unexpectedNull("privacyUrl", "__privacy_notice_url__", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    tosVersion = this.stringAdapter.fromJson(reader)
                    if (tosVersion == null) {
                        throw Util.unexpectedNull(
                            "tosVersion",
                            "__terms_of_service_version__",
                            reader
                        )
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    privacyVersion = this.stringAdapter.fromJson(reader)
                    if (privacyVersion == null) {
                        throw Util.unexpectedNull(
                            "privacyVersion",
                            "__privacy_notice_version__",
                            reader
                        )
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    tosEffectiveDate = this.stringAdapter.fromJson(reader)
                    if (tosEffectiveDate == null) {
                        throw Util.unexpectedNull(
                            "tosEffectiveDate",
                            "__terms_of_service_effective_date__",
                            reader
                        )
                    }
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    // An explicit null is accepted and still clears bit 5, so a null in the JSON
                    // takes the place of whatever default Settings declares for the message.
                    tosUpdateMessage = this.updateMessageAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    isFreeUser = this.booleanAdapter.fromJson(reader)
                    if (isFreeUser == null) {
                        throw Util.unexpectedNull("isFreeUser", "__is_free__", reader)
                    }
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    isBaselineUser = this.booleanAdapter.fromJson(reader)
                    if (isBaselineUser == null) {
                        throw Util.unexpectedNull("isBaselineUser", "__is_baseline__", reader)
                    }
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    // Reads the whole nested object; an entry whose value is not an integer fails
                    // inside the map adapter.
                    experiments = this.experimentsAdapter.fromJson(reader)
                    if (experiments == null) {
                        throw Util.unexpectedNull("experiments", "__experiments__", reader)
                    }
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    privacyRequestEmail = this.stringAdapter.fromJson(reader)
                    if (privacyRequestEmail == null) {
                        throw Util.unexpectedNull(
                            "privacyRequestEmail",
                            "privacy_request_email",
                            reader
                        )
                    }
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    privacyRequestEmailCC = this.stringAdapter.fromJson(reader)
                    if (privacyRequestEmailCC == null) {
                        throw Util.unexpectedNull(
                            "privacyRequestEmailCC",
                            "privacy_request_email_cc",
                            reader
                        )
                    }
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    softReviewTriggersFactor = this.intAdapter.fromJson(reader)
                    if (softReviewTriggersFactor == null) {
                        throw Util.unexpectedNull(
                            "softReviewTriggersFactor",
                            "review_soft_trigger_factor",
                            reader
                        )
                    }
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    hardReviewTriggersFactor = this.intAdapter.fromJson(reader)
                    if (hardReviewTriggersFactor == null) {
                        throw Util.unexpectedNull(
                            "hardReviewTriggersFactor",
                            "review_hard_trigger_factor",
                            reader
                        )
                    }
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    maxReviewRequestsPerVersion = this.intAdapter.fromJson(reader)
                    if (maxReviewRequestsPerVersion == null) {
                        throw Util.unexpectedNull(
                            "maxReviewRequestsPerVersion",
                            "review_max_requests_per_version",
                            reader
                        )
                    }
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    minTimeBetweenReviewRequests = this.intAdapter.fromJson(reader)
                    if (minTimeBetweenReviewRequests == null) {
                        throw Util.unexpectedNull(
                            "minTimeBetweenReviewRequests",
                            "review_min_time_between_requests",
                            reader
                        )
                    }
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    firstSoftReviewTriggersFactorDivider = this.intAdapter.fromJson(reader)
                    if (firstSoftReviewTriggersFactorDivider == null) {
                        throw Util.unexpectedNull(
                            "firstSoftReviewTriggersFactorDivider",
                            "review_first_soft_trigger_factor_divider",
                            reader
                        )
                    }
                    // -32769 is 32768.inv(), the same bit-clearing form written as a literal, and
                    // it clears bit 15.
                    mask0 = mask0 and -32769
                }
                16 -> {
                    minTimeAfterAcceptedReviewRequest = this.intAdapter.fromJson(reader)
                    if (minTimeAfterAcceptedReviewRequest == null) {
                        throw Util.unexpectedNull(
                            "minTimeAfterAcceptedReviewRequest",
                            "review_min_time_after_accepted_review_request",
                            reader
                        )
                    }
                    // -65537 is 65536.inv(), clearing bit 16; the literals below follow the same
                    // pattern for bits 17 to 22.
                    mask0 = mask0 and -65537
                }

                17 -> {
                    encryptionAlgorithm = this.stringAdapter.fromJson(reader)
                    if (encryptionAlgorithm == null) {
                        throw Util.unexpectedNull(
                            "encryptionAlgorithm",
                            "__encryption_algorithm__",
                            reader
                        )
                    }
                    mask0 = mask0 and -131073
                }
                18 -> {
                    encryptionKeyId = this.stringAdapter.fromJson(reader)
                    if (encryptionKeyId == null) {
                        throw Util.unexpectedNull(
                            "encryptionKeyId",
                            "__encryption_key_id__",
                            reader
                        )
                    }
                    mask0 = mask0 and -262145
                }
                19 -> {
                    encryptionPublicKey = this.stringAdapter.fromJson(reader)
                    if (encryptionPublicKey == null) {
                        throw Util.unexpectedNull(
                            "encryptionPublicKey",
                            "__encryption_public_key__",
                            reader
                        )
                    }
                    mask0 = mask0 and -524289
                }
                20 -> {
                    isSpoonerDevice = this.booleanAdapter.fromJson(reader)
                    if (isSpoonerDevice == null) {
                        throw Util.unexpectedNull(
                            "isSpoonerDevice",
                            "is_spooner_device",
                            reader
                        )
                    }
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    minRequiredBuildNumber = this.intAdapter.fromJson(reader)
                    if (minRequiredBuildNumber == null) {
                        throw Util.unexpectedNull(
                            "minRequiredBuildNumber",
                            "min_required_build_number",
                            reader
                        )
                    }
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    minSuggestedBuildNumber = this.intAdapter.fromJson(reader)
                    if (minSuggestedBuildNumber == null) {
                        throw Util.unexpectedNull(
                            "minSuggestedBuildNumber",
                            "min_suggested_build_number",
                            reader
                        )
                    }
                    // -4194305 is 4194304.inv(), clearing bit 22, the last of the 23 bits in use.
                    mask0 = mask0 and -4194305
                }
            }
        }
        reader.endObject()
        // -8388608 is -(2^23): bits 0 to 22 cleared and bits 23 to 31 still set. That happens only
        // when all 23 keys were read. Then every non-null variable has been assigned, so the casts
        // and !! below cannot fail.
        if (mask0 == -8388608) {
            // All parameters with defaults are set, invoke the constructor directly
            return Settings(
                tosUrl as String,
                privacyUrl as String,
                tosVersion as String,
                privacyVersion as String,
                tosEffectiveDate as String,
                tosUpdateMessage,
                isFreeUser!!,
                isBaselineUser!!,
                experiments as Map<String, Int>,

                privacyRequestEmail as String,
                privacyRequestEmailCC as String,
                softReviewTriggersFactor!!,
                hardReviewTriggersFactor!!,
                maxReviewRequestsPerVersion!!,
                minTimeBetweenReviewRequests!!,
                firstSoftReviewTriggersFactorDivider!!,
                minTimeAfterAcceptedReviewRequest!!,

                //encryption
                encryptionAlgorithm as String,
                encryptionKeyId as String,
                encryptionPublicKey as String,

                isSpoonerDevice!!,
                minRequiredBuildNumber!!,
                minSuggestedBuildNumber!!
            )
        } else {
            // Reads the volatile field once into a local, so the null check and the later use see
            // the same reference.
            var constructorRef = constructorCache
            if (constructorRef == null) {
                // Finds the defaults constructor Kotlin emits for parameters with default values:
                // the 23 property types in declaration order, then an Int mask and the
                // DEFAULT_CONSTRUCTOR_MARKER class. Primitive classes are required for the Boolean
                // and Int slots, and if Settings' parameter list changes shape, this lookup throws
                // NoSuchMethodException.
                constructorRef = Settings::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Map::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Stored so that later reads which miss a key skip the reflective lookup.
                    constructorCache = it
                }
            }

            // mask0 is passed unchanged: each bit still set tells the constructor to ignore the
            // matching argument and use that parameter's default, and the trailing null fills the
            // marker slot. Example: JSON lacking only __is_baseline__ gives mask0 = -8388608 or
            // 128 = -8388480.
            return constructorRef.newInstance(
                tosUrl,
                privacyUrl,
                tosVersion,
                privacyVersion,
                tosEffectiveDate,
                tosUpdateMessage,
                isFreeUser,
                isBaselineUser,
                experiments,
                privacyRequestEmail,
                privacyRequestEmailCC,
                softReviewTriggersFactor,
                hardReviewTriggersFactor,
                maxReviewRequestsPerVersion,
                minTimeBetweenReviewRequests,
                firstSoftReviewTriggersFactorDivider,
                minTimeAfterAcceptedReviewRequest,
                encryptionAlgorithm,
                encryptionKeyId,
                encryptionPublicKey,
                isSpoonerDevice,
                minRequiredBuildNumber,
                minSuggestedBuildNumber,
                mask0,
                null
            )
        }

    }

    /**
     * Always writes all 23 keys in options order, so fromJson can read the output back; a null
     * Settings throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Settings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__terms_of_service_url__")
        this.stringAdapter.toJson(writer, value_.tosUrl)
        writer.name("__privacy_notice_url__")
        this.stringAdapter.toJson(writer, value_.privacyUrl)
        writer.name("__terms_of_service_version__")
        this.stringAdapter.toJson(writer, value_.tosVersion)
        writer.name("__privacy_notice_version__")
        this.stringAdapter.toJson(writer, value_.privacyVersion)
        writer.name("__terms_of_service_effective_date__")
        this.stringAdapter.toJson(writer, value_.tosEffectiveDate)
        writer.name("__terms_of_service_update_message__")
        // The message goes through the nullable adapter, so a null message becomes a JSON null
        // instead of throwing, or is dropped together with its name when the writer does not
        // serialize nulls.
        this.updateMessageAdapter.toJson(writer, value_.tosUpdateMessage)
        writer.name("__is_free__")
        this.booleanAdapter.toJson(writer, value_.isFreeUser)
        writer.name("__is_baseline__")
        this.booleanAdapter.toJson(writer, value_.isBaselineUser)
        writer.name("__experiments__")
        this.experimentsAdapter.toJson(writer, value_.experiments)
        writer.name("privacy_request_email")
        this.stringAdapter.toJson(writer, value_.privacyRequestEmail)
        writer.name("privacy_request_email_cc")
        this.stringAdapter.toJson(writer, value_.privacyRequestEmailCC)
        writer.name("review_soft_trigger_factor")
        this.intAdapter.toJson(writer, value_.softReviewTriggersFactor)
        writer.name("review_hard_trigger_factor")
        this.intAdapter.toJson(writer, value_.hardReviewTriggersFactor)
        writer.name("review_max_requests_per_version")
        this.intAdapter.toJson(writer, value_.maxReviewRequestsPerVersion)
        writer.name("review_min_time_between_requests")
        this.intAdapter.toJson(writer, value_.minTimeBetweenReviewRequests)
        writer.name("review_first_soft_trigger_factor_divider")
        this.intAdapter.toJson(writer, value_.firstSoftReviewTriggersFactorDivider)
        writer.name("review_min_time_after_accepted_review_request")
        this.intAdapter.toJson(writer, value_.minTimeAfterAcceptedReviewRequest)

        writer.name("__encryption_algorithm__")
        this.stringAdapter.toJson(writer, value_.encryptionAlgorithm)
        writer.name("__encryption_key_id__")
        this.stringAdapter.toJson(writer, value_.encryptionKeyId)
        writer.name("__encryption_public_key__")
        this.stringAdapter.toJson(writer, value_.encryptionPublicKey)

        writer.name("is_spooner_device")
        this.booleanAdapter.toJson(writer, value_.isSpoonerDevice)


        writer.name("min_required_build_number")
        this.intAdapter.toJson(writer, value_.minRequiredBuildNumber)
        writer.name("min_suggested_build_number")
        this.intAdapter.toJson(writer, value_.minSuggestedBuildNumber)
        writer.endObject()
    }

    /**
     * Identifies this adapter and its target type when the adapter is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(Settings)"
    }
}
