/*
 * Reads and writes an OraclePurchaseVerifier.Request as a JSON object with one "purchases" field,
 * handing the list to the purchases adapter. fromJson keeps the value read for that field and
 * throws on a null or missing one; toJson writes it back under the same name.
 */
package com.dormevan.monopoly.contracts

import com.dormevan.monopoly.contracts.OraclePurchaseVerifier.Request
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantVisibilityModifier",
  "UnnecessaryAbstractClass",
  "UnnecessaryOptionalInsideNullable",
  "UNCHECKED_CAST"
)
public class OraclePurchaseVerifier_RequestJsonAdapter(moshi: Moshi) : JsonAdapter<OraclePurchaseVerifier.Request>() {
  private val options: JsonReader.Options = JsonReader.Options.of("purchases")

  /**
   * The list adapter is looked up once from moshi with no qualifiers, so each element is read and
   * written by whatever adapter moshi has for Request.Purchase.
   */
  private val purchasesAdapter: JsonAdapter<List<Request.Purchase>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Request.Purchase::class.java), setOf(), "purchases")

  public override fun fromJson(reader: JsonReader): OraclePurchaseVerifier.Request {
    var purchases: List<Request.Purchase>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "purchases" and -1 for any other name; a repeated "purchases" key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> purchases = purchasesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchases",
            "purchases", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OraclePurchaseVerifier.Request(
        purchases = purchases ?: throw Util.missingProperty("purchases", "purchases", reader)
    )
  }

  /**
   * A null request is refused here rather than written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: OraclePurchaseVerifier.Request?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchases")
    purchasesAdapter.toJson(writer, value_.purchases)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OraclePurchaseVerifier.Request").append(')')
    }
}
