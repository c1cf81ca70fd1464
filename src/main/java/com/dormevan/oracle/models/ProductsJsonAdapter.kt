/*
 * Converts Products to and from a JSON object with consumables, non_consumables and subscriptions
 * arrays, handing each list to a Moshi adapter built once per adapter instance. fromJson records
 * which keys appeared in a bit mask. With all three keys present it calls the primary constructor;
 * otherwise it passes the mask to a cached reflective constructor that fills in defaults. toJson
 * always writes all three keys in a fixed order.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductsJsonAdapter(moshi: Moshi) : JsonAdapter<Products>() {
    /**
     * The key order here sets the indices that selectName returns to the when branches below.
     */
    private val nameOptions: JsonReader.Options = JsonReader.Options.of(
        "consumables", "non_consumables", "subscriptions"
    )

    private val consumablesAdapter = moshi.adapter<List<Consumable>>(
        Types.newParameterizedType(List::class.java, Consumable::class.java),
        emptySet(), "consumables"
    )

    private val nonConsumablesAdapter = moshi.adapter<List<NonConsumable>>(
        Types.newParameterizedType(List::class.java, NonConsumable::class.java),
        emptySet(), "nonConsumables"
    )

    private val subscriptionsAdapter = moshi.adapter<List<Subscription>>(
        Types.newParameterizedType(List::class.java, Subscription::class.java),
        emptySet(), "subscriptions"
    )

    /**
     * Cached after the first lookup and volatile so other threads see it; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Products>? = null

    override fun fromJson(reader: JsonReader): Products {
        var consumables: List<Consumable>? = null
        var nonConsumables: List<NonConsumable>? = null
        var subscriptions: List<Subscription>? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> {
                    // A JSON null for any list throws a data exception rather than falling back to
                    // the default.
                    consumables = consumablesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("consumables", "consumables", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    nonConsumables = nonConsumablesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nonConsumables", "non_consumables", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    subscriptions = subscriptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 2 from -1 leaves -8. If subscriptions is absent, -1 & ~1 & ~2 = -4,
        // so bit 2 stays set and the constructor below supplies the default.
        if (mask0 == -8) {
            // Every property was read, so no defaults are needed
            return Products(
                consumables as List<Consumable>,
                nonConsumables as List<NonConsumable>,
                subscriptions as List<Subscription>
            )
        }
        // Missing properties fall back to their defaults through the synthetic constructor
        val localConstructor: Constructor<Products> = constructorRef
            ?: Products::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Set bits in mask0 mark the parameters that take defaults; the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(consumables, nonConsumables, subscriptions, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Products?) {
        if (value_ == null) {
            // Null input is rejected, so a caller must wrap the adapter with nullSafe() to write
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("consumables")
            consumablesAdapter.toJson(this, value_.consumables)
            name("non_consumables")
            nonConsumablesAdapter.toJson(this, value_.nonConsumables)
            name("subscriptions")
            subscriptionsAdapter.toJson(this, value_.subscriptions)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "Products" + ")"
}
