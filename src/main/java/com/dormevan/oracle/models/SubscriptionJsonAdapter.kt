/*
 * Converts between a five-key JSON object and Subscription. fromJson matches keys against options,
 * reads each value through one of four field adapters and clears a mask bit for each defaulted
 * property it sees. The mask then chooses between the plain constructor and a cached reflective
 * defaults constructor. toJson writes all five keys back in options order.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("product_id", "features", "plan_id", "secondary_apps", "status")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(),
            "id")
    private val featuresAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java),
            emptySet(),
            "features")
    private val planIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(),
            "planId")
    private val secondaryAppsAdapter: JsonAdapter<List<SecondaryApp>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SecondaryApp::class.java),
            emptySet(),
            "secondaryApps")

    @Volatile
    private var constructorCache: Constructor<Subscription>? = null

    override fun fromJson(reader: JsonReader): Subscription {
        // product_id has no bit of its own because id has no default, so bit 0 stays set; only
        // bits 1 to 4 track the four defaulted properties.
        var mask0 = -1
        var id: String? = null
        var features: Set<String>? = null
        var planId: String? = null
        var secondaryApps: List<SecondaryApp>? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "product_id", reader)
                    }
                }
                1 -> {
                    features = featuresAdapter.fromJson(reader)
                    if (features == null) {
                        throw Util.unexpectedNull("features", "features", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    planId = planIdAdapter.fromJson(reader)
                    // A JSON null is accepted for plan_id and still clears bit 2, so the key
                    // counts as present.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    secondaryApps = secondaryAppsAdapter.fromJson(reader)
                    if (secondaryApps == null) {
                        throw Util.unexpectedNull("secondaryApps", "secondary_apps", reader)
                    }
                    mask0 = mask0 and 8.inv()
                } 4 -> {
                    // status reuses stringAdapter, so unlike plan_id, a null status is rejected.
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // -31 is 30.inv(): bits 1 to 4 are cleared while bit 0 and the high bits stay set, which
        // holds only when features, plan_id, secondary_apps and status were all read. A missing
        // product_id throws on either path.
        if (mask0 == -31) {
            // All parameters with defaults are set, invoke the constructor directly
            return Subscription(
                id = id ?: throw Util.missingProperty("id", "product_id", reader),
                features = features as Set<String>,
                planId = planId,
                secondaryApps = secondaryApps as List<SecondaryApp>,
                status = status as String
            )
        } else {
            val localConstructor = this.constructorCache
            // The parameter list must match Subscription's defaults constructor: the five property
            // types, Integer.TYPE for the mask, then the marker class. The result is cached for
            // later calls.
            val constructor = localConstructor ?: Subscription::class.java.getDeclaredConstructor(
                String::class.java,
                Set::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
            // Example: {"product_id":"p","features":["a"]} leaves mask0 = -1 and 2.inv() = -3, so
            // plan_id, secondary_apps and status take their defaults of null, an empty list and an
            // empty string.
            return constructor.newInstance(id ?: throw Util.missingProperty("id", "product_id", reader), features, planId, secondaryApps, status, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Subscription?) {
        // Throws instead of writing JSON null for a missing Subscription.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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

    override fun toString(): String = "GeneratedJsonAdapter(Subscription)"
}
