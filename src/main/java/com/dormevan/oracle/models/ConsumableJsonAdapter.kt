/*
 * Converts Consumable objects to and from JSON objects keyed product_id, consumable_credits and
 * status. fromJson reads the object in one pass and clears a mask bit for each defaulted key it
 * sees. After endObject it uses the plain constructor when every such key was read, and otherwise
 * a cached default-argument constructor. toJson writes the three keys back in a fixed order.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ConsumableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Consumable>() {
    /**
     * selectName returns 0, 1 or 2 in this order, so the when branches in fromJson must stay in
     * step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id",
            "consumable_credits", "status")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val consumableCreditsAdapter: JsonAdapter<Map<String, Int>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Int::class.javaObjectType), emptySet(), "consumableCredits")

    @Volatile
    private var constructorCache: Constructor<Consumable>? = null

    override fun fromJson(reader: JsonReader): Consumable {
        var productId: String? = null
        var consumableCredits: Map<String, Int>? = null
        var status: String? = null
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productId = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "product_id", reader)
                }
                1 -> {
                    consumableCredits = consumableCreditsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("consumableCredits", "consumable_credits",
                                reader)
                    // Bit 1 records consumable_credits. product_id has no bit because an absent
                    // one is rejected by missingProperty instead.
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    status = idAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown names give -1 and are skipped with their values, so extra fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading both keys gives -1 & ~2 & ~4 == ~6, the case where nothing needs a default.
        if (mask == 0x00000006.inv()) {
            return Consumable(
                productId ?: throw Util.missingProperty("id", "product_id", reader),
                consumableCredits!!, status!!)
        } else {
            // If status was absent, the mask is ~2, so bit 2 stays set and the (String, Map,
            // String, int, marker) constructor uses the default for that parameter. The null
            // passed for it is ignored.
            val localConstructor = constructorCache ?:
                    Consumable::class.java.getDeclaredConstructor(
                    String::class.java,
                    MutableMap::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorCache = it }
            return localConstructor.newInstance(
                    productId ?: throw Util.missingProperty("id", "product_id", reader),
                    consumableCredits,
                    status,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Consumable?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("product_id")
        idAdapter.toJson(writer, value.id)
        writer.name("consumable_credits")
        consumableCreditsAdapter.toJson(writer, value.consumableCredits)
        writer.name("status")
        idAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Consumable").append(')')
    }
}
