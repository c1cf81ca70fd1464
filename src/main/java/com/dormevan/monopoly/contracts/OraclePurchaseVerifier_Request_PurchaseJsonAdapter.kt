/*
 * Reads and writes one purchase of an OraclePurchaseVerifier.Request as a JSON object with five
 * fields. orderId, packageName and productId may be null or absent, while purchaseTime and
 * purchaseToken must be present and non-null, or fromJson throws. Each field is handled by one of
 * three moshi adapters chosen at construction, and toJson writes the five names in a fixed order.
 */
package com.dormevan.monopoly.contracts

import com.dormevan.monopoly.contracts.OraclePurchaseVerifier.Request
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantVisibilityModifier",
  "UnnecessaryAbstractClass",
  "UnnecessaryOptionalInsideNullable",
  "UNCHECKED_CAST"
)
public class OraclePurchaseVerifier_Request_PurchaseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Request.Purchase>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "packageName",
      "productId", "purchaseTime", "purchaseToken")

  /**
   * Shared by the three nullable string fields, so a JSON null for any of them simply leaves that
   * field null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
      "orderId")

  /**
   * Uses the primitive long type, and any null it yields for purchaseTime is turned into an error
   * below.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(),
      "purchaseTime")

  private val purchaseTokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "purchaseToken")

  public override fun fromJson(reader: JsonReader): Request.Purchase {
    var orderId: String? = null
    var packageName: String? = null
    var productId: String? = null
    var purchaseTime: Long? = null
    var purchaseToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order of names in options, so "purchaseTime" gives 3 and an unknown
      // name gives -1.
      when (reader.selectName(options)) {
        0 -> orderId = stringAdapter.fromJson(reader)
        1 -> packageName = stringAdapter.fromJson(reader)
        2 -> productId = stringAdapter.fromJson(reader)
        3 -> purchaseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseTime",
            "purchaseTime", reader)
        // Same adapter type as stringAdapter, but a null result here throws because purchaseToken
        // is required.
        4 -> purchaseToken = purchaseTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken",
            "purchaseToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent optional field stays null, but an absent purchaseTime or purchaseToken throws an
    // error naming that field.
    return Request.Purchase(
        orderId = orderId,
        packageName = packageName,
        productId = productId,
        purchaseTime = purchaseTime ?: throw Util.missingProperty("purchaseTime", "purchaseTime",
            reader),
        purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken", "purchaseToken",
            reader)
    )
  }

  /**
   * A null purchase is refused here rather than written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: Request.Purchase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("packageName")
    stringAdapter.toJson(writer, value_.packageName)
    writer.name("productId")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("purchaseTime")
    longAdapter.toJson(writer, value_.purchaseTime)
    writer.name("purchaseToken")
    purchaseTokenAdapter.toJson(writer, value_.purchaseToken)
    writer.endObject()
  }

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("OraclePurchaseVerifier.Request.Purchase").append(')')
    }
}
