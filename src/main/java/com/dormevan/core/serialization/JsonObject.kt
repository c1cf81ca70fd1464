/*
 * A mutable map of keys to JSON-like values, filled by chained put calls that return the same
 * object; a repeated key overwrites its earlier value. Nested arrays and objects are stored as
 * their backing collections rather than copies, so later changes to them show up here. plus
 * returns a new object, while merge changes this one in place.
 */
package com.dormevan.core.serialization

class JsonObject {
    @PublishedApi
    internal val fields: MutableMap<String, Any?> = mutableMapOf()

    /**
     * When a key appears in both, the value from second wins.
     */
    operator fun plus(second: JsonObject): JsonObject = JsonObject().apply {
        fields.putAll(this@JsonObject.fields + second.fields)
    }

    fun putChar(key: String, value: Char): JsonObject = apply {
        fields[key] = value
    }

    fun putValue(key: String, value: RawValue): JsonObject = apply {
        fields[key] = value.value
    }

    fun putList(key: String, value: JsonArray): JsonObject = apply {
        fields[key] = value.items
    }

    fun putObject(key: String, value: JsonObject): JsonObject = apply {
        fields[key] = value.fields
    }

    fun putNumber(key: String, value: Number): JsonObject = apply {
        fields[key] = value
    }

    fun putString(key: String, value: String): JsonObject = apply {
        fields[key] = value
    }

    fun putBoolean(key: String, value: Boolean): JsonObject = apply {
        fields[key] = value
    }

    fun merge(other: JsonObject): JsonObject = apply {
        this.fields.putAll(other.fields)
    }

    override fun equals(other: Any?): Boolean =
        if (other is JsonObject) {
            fields == other.fields
        } else {
            super.equals(other)
        }

    override fun hashCode(): Int = fields.hashCode()

    override fun toString(): String = fields.toString()
}
