/*
 * Converts User.PrivacyNotice to and from JSON with Moshi, mapping snake_case keys to its three
 * constructor properties. fromJson reads the keys in any order through delegate adapters and
 * records in a bit mask which ones appeared. It then calls the plain constructor when all three
 * were seen, or a cached reflective defaults constructor otherwise. toJson writes the three keys
 * in a fixed order.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class User_PrivacyNoticeJsonAdapter(moshi: Moshi) :
    JsonAdapter<User.PrivacyNotice>() {
  /**
   * The index of each name here (0, 1, 2) is what selectName returns and what the when branches
   * below depend on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("last_acknowledged_version",
      "is_at_least_16", "required_consents")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "lastAcknowledgedVersion")

  private val isAtLeast16Adapter: JsonAdapter<User.PrivacyNotice.IsAtLeast16> =
      moshi.adapter(User.PrivacyNotice.IsAtLeast16::class.java, emptySet(), "isAtLeast16")

  private val requiredConsentsAdapter:
      JsonAdapter<List<User.PrivacyNotice.Consent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      User.PrivacyNotice.Consent::class.java), emptySet(), "requiredConsents")

  @Volatile
  private var constructorRef: Constructor<User.PrivacyNotice>? = null

  override fun fromJson(reader: JsonReader): User.PrivacyNotice? {
    var lastAcknowledgedVersion: String? = null
    var isAtLeast16: User.PrivacyNotice.IsAtLeast16? = null
    var requiredConsents: List<User.PrivacyNotice.Consent>? = null
    // All bits start set, and reading a key clears its bit (bit 0 version, bit 1 isAtLeast16, bit
    // 2 consents), so any bit still set marks a property left for its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is accepted for the version, unlike the other two keys, which throw on
          // null.
          lastAcknowledgedVersion = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isAtLeast16 = isAtLeast16Adapter.fromJson(reader)
          if (isAtLeast16 == null) {
            throw Util.unexpectedNull("isAtLeast16", "is_at_least_16", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          requiredConsents = requiredConsentsAdapter.fromJson(reader)
          if (requiredConsents == null) {
            throw Util.unexpectedNull("requiredConsents", "required_consents", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 were all cleared; for example, an object lacking
    // last_acknowledged_version leaves 0xfffffff9 and takes the reflective path.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return User.PrivacyNotice(
          lastAcknowledgedVersion,
          isAtLeast16!!,
          requiredConsents!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<User.PrivacyNotice> =
          this.constructorRef ?:
          User.PrivacyNotice::class.java.getDeclaredConstructor(
          String::class.java, User.PrivacyNotice.IsAtLeast16::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      return localConstructor.newInstance(
          lastAcknowledgedVersion,
          isAtLeast16,
          requiredConsents,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, notice: User.PrivacyNotice?) {
    if (notice == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("last_acknowledged_version")
    stringAdapter.toJson(writer, notice.lastAcknowledgedVersion)

    writer.name("is_at_least_16")
    isAtLeast16Adapter.toJson(writer, notice.isAtLeast16)

    writer.name("required_consents")
    requiredConsentsAdapter.toJson(writer, notice.requiredConsents)

    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("User.PrivacyNotice").append(')')
  }
}
