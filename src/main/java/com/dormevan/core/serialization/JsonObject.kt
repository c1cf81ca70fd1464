package com.dormevan.core.serialization

class JsonObject {
    @PublishedApi
    internal val fields: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Builds a new object; on a duplicate key the value from second wins.
     */
    operator fun plus(second: JsonObject): JsonObject = JsonObject().apply {
        fields.putAll(this@JsonObject.fields + second.fields)
    }

    fun setChar(key: String, value: Char) {
        fields[key] = value
    }

    fun setValue(key: String, value: RawValue) {
        fields[key] = value.value
    }

    fun setList(key: String, value: JsonArray) {
        // Stores the array's own list, so items added to it later appear here.
        fields[key] = value.items
    }

    fun setObject(key: String, value: JsonObject) {
        fields[key] = value.fields
    }

    fun setNumber(key: String, value: Number) {
        fields[key] = value
    }

    fun setString(key: String, value: String) {
        fields[key] = value
    }

    fun setBoolean(key: String, value: Boolean) {
        fields[key] = value
    }

    /**
     * Overwrites existing keys with values from other, in place.
     */
    fun setAll(other: JsonObject) {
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
