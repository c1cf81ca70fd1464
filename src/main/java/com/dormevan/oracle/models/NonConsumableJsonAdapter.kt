/*
 * Converts NonConsumable to and from JSON keyed product_id, features, plan_id, secondary_apps and
 * status. fromJson reads each value with a delegate adapter from the Moshi instance and clears
 * mask bits 1 to 4 for the four defaulted properties it sees. product_id has no bit and must be
 * present. It then calls the plain constructor when all four were read, or a cached
 * default-argument constructor otherwise. toJson writes all five keys in the order of options.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class NonConsumableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NonConsumable>() {
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "features",
            "plan_id", "secondary_apps", "status")

    /**
     * Also reused for status, which is a non-null String as well.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val featuresAdapter: JsonAdapter<Set<String>> = moshi.adapter(
            Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
            "features")

    /**
     * Typed as nullable so that the plan_id read below can keep a JSON null without the
     * unexpectedNull check the other keys use.
     */
    private val planIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "planId")

    /**
     * List elements are read by whatever adapter the Moshi instance supplies for SecondaryApp.
     */
    private val secondaryAppsAdapter: JsonAdapter<List<SecondaryApp>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            SecondaryApp::class.java), emptySet(), "secondaryApps")

    @Volatile
    private var constructorCache: Constructor<NonConsumable>? = null

    override fun fromJson(reader: JsonReader): NonConsumable {
        var productId: String? = null
        var features: Set<String>? = null
        var planId: String? = null
        var secondaryApps: List<SecondaryApp>? = null
        var status: String? = null
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null product_id value throws here; an absent product_id throws after the
                    // loop from missingProperty.
                    productId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "product_id", reader)
                }
                1 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "features", "features", reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    planId = planIdAdapter.fromJson(reader)
                    // An explicit null still clears bit 2, so the null is passed in place of the
                    // default; for this class both are null.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    secondaryApps = secondaryAppsAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("secondaryApps", "secondary_apps", reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0x00000010.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all four bits gives ~0x1e. For example, {"product_id":"a","features":[]} yields
        // a mask of ~2, leaving bits 2, 3 and 4 set.
        if (mask == 0x0000001e.inv()) {
            return NonConsumable(
                productId ?: throw Util.missingProperty("id", "product_id", reader),
                features!!, planId, secondaryApps!!, status!!)
        } else {
            // For those set bits, the (String, Set, String, List, String, int, marker) constructor
            // supplies null, an empty list and "" for planId, secondaryApps and status, and
            // ignores the nulls passed for them.
            val localConstructor = constructorCache ?:
                    NonConsumable::class.java.getDeclaredConstructor(
                    String::class.java,
                    Set::class.java,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorCache = it }
            return localConstructor.newInstance(
                    productId ?: throw Util.missingProperty("id", "product_id", reader),
                    features,
                    planId,
                    secondaryApps,
                    status,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: NonConsumable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("product_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("features")
        featuresAdapter.toJson(writer, value.features)
        writer.name("plan_id")
        planIdAdapter.toJson(writer, value.planId)
        writer.name("secondary_apps")
        secondaryAppsAdapter.toJson(writer, value.secondaryApps)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NonConsumable").append(')')
    }
}
