/*
 * Reads and writes a gift code request as a JSON object with a single string field, "code".
 * fromJson walks the object's names through the options table, keeps the code and skips every
 * unknown name along with its value. It fails if no code was found. toJson emits just that field
 * and refuses a null request.
 */
package com.dormevan.oracle.secretmenu.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GiftCodeRedemptionRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<GiftCodeRedemptionRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

  override fun fromJson(reader: JsonReader): GiftCodeRedemptionRequest {
    reader.beginObject()
    var code: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "code" key overwrites the earlier value; a JSON null throws immediately.
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        -1 -> {
          // Unknown name: skip it together with its value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "code" field leaves code null, so for example {} throws here after the object is
    // closed.
    return GiftCodeRedemptionRequest(
      code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GiftCodeRedemptionRequest?) {
    // Null requests are rejected here; callers that need null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  override fun toString(): String =
    StringBuilder(47).append("GeneratedJsonAdapter(").append("GiftCodeRedemptionRequest").append(')')
      .toString()
}
