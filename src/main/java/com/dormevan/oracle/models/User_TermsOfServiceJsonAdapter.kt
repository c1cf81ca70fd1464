/*
 * Moshi adapter for User.TermsOfService that maps last_accepted_version to its single property.
 * fromJson skips unknown keys and tracks in bit 0 of a mask whether the key appeared. It uses the
 * direct constructor when the key was present, or a cached reflective defaults constructor when it
 * was absent. toJson always writes the one key.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class User_TermsOfServiceJsonAdapter(moshi: Moshi) :
    JsonAdapter<User.TermsOfService>() {
  private val options: JsonReader.Options = JsonReader.Options.of("last_accepted_version")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "lastAcceptedVersion")

  @Volatile
  private var constructorRef: Constructor<User.TermsOfService>? = null

  override fun fromJson(reader: JsonReader): User.TermsOfService? {
    var lastAcceptedVersion: String? = null
    // Starts as -1, and reading the key clears bit 0 to give 0xfffffffe; an absent key leaves -1,
    // which routes to the defaults constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is stored as-is and still clears the bit, so the explicit null reaches the
          // constructor instead of the default.
          lastAcceptedVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return User.TermsOfService(
          lastAcceptedVersion
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<User.TermsOfService> =
          this.constructorRef ?:
          User.TermsOfService::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The trailing null fills the marker parameter of the synthetic constructor.
      return localConstructor.newInstance(
          lastAcceptedVersion,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, service: User.TermsOfService?) {
    if (service == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("last_accepted_version")
    stringAdapter.toJson(writer, service.lastAcceptedVersion)

    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("User.TermsOfService").append(')')
  }
}
