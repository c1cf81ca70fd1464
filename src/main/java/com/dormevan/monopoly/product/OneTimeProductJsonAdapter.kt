/*
 * Converts OneTimeProduct values to and from JSON objects with snake_case keys. fromJson reads the
 * object's keys in one pass and stores each value in its own nullable local, so the keys can
 * arrive in any order. The product is built only after the closing brace, and it throws if any of
 * the seven properties is still missing. toJson writes all seven keys in one fixed order. Both
 * directions use the same String and Long adapters, which are fetched from the Moshi instance
 * once, at construction.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class OneTimeProductJsonAdapter(moshi: Moshi) : JsonAdapter<OneTimeProduct>() {
  /**
   * The order of these names sets the index that selectName returns in fromJson. For example,
   * "price_amount_micros" is index 4 and is handled by branch 4, so reordering this list means
   * renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "product_id", "name", "title", "description", "price_amount_micros",
      "price_currency_code", "formatted_price")

  /**
   * This single adapter decodes and encodes all six String properties; the "productId" argument is
   * just the property name given to Moshi's lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

  /**
   * Fetched for the primitive long type and used only for price_amount_micros.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "priceAmountMicros")

  override fun fromJson(reader: JsonReader): OneTimeProduct {
    // Every local starts as null, so a null after the loop means the key never appeared. A key
    // that is present with a null value is rejected inside the loop instead.
    var productId: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var priceAmountMicros: Long? = null
    var priceCurrencyCode: String? = null
    var formattedPrice: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present key whose value decodes to null throws at once, naming both the Kotlin and
        // JSON property. If a key appears twice, the later value overwrites the earlier one.
        0 -> productId = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("productId", "product_id", reader)
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> title = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title", "title", reader)
        3 -> description = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("description", "description", reader)
        4 -> priceAmountMicros = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("priceAmountMicros", "price_amount_micros", reader)
        5 -> priceCurrencyCode = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("priceCurrencyCode", "price_currency_code", reader)
        6 -> formattedPrice = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("formattedPrice", "formatted_price", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so the
          // reader is left at the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the caller's reader is positioned just past this object.
    reader.endObject()
    // Required properties are checked in argument order, so when both product_id and name are
    // absent the error names productId.
    return OneTimeProduct(
        productId = productId ?: throw Util.missingProperty("productId", "product_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        priceAmountMicros = priceAmountMicros ?: throw Util.missingProperty("priceAmountMicros", "price_amount_micros", reader),
        priceCurrencyCode = priceCurrencyCode ?: throw Util.missingProperty("priceCurrencyCode", "price_currency_code", reader),
        formattedPrice = formattedPrice ?: throw Util.missingProperty("formattedPrice", "formatted_price", reader)
    )
  }

  /**
   * A null product is refused here; writing nullable values is left to the nullSafe wrapper that
   * the message points to.
   */
  override fun toJson(writer: JsonWriter, value: OneTimeProduct?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this fixed order, whatever order they were read in; unknown keys
    // skipped by fromJson are not written back.
    writer.beginObject()
    writer.name("product_id")
    stringAdapter.toJson(writer, value.productId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("price_amount_micros")
    longAdapter.toJson(writer, value.priceAmountMicros)
    writer.name("price_currency_code")
    stringAdapter.toJson(writer, value.priceCurrencyCode)
    writer.name("formatted_price")
    stringAdapter.toJson(writer, value.formattedPrice)
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(OneTimeProduct)", which is 21 + 14 + 1 = 36 characters, the same
   * as the builder's starting capacity.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OneTimeProduct").append(')')
    }
}
