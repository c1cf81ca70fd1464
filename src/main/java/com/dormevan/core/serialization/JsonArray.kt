/*
 * An ordered, mutable list of JSON-like values, filled by chained add calls that each return the
 * same array. Nested arrays and objects are stored as their backing list or map rather than
 * copies, so later changes to them show up here.
 */
package com.dormevan.core.serialization

class JsonArray {
    @PublishedApi
    internal val items: MutableList<Any?> = mutableListOf()

    fun addChar(char: Char): JsonArray = apply { items += char }
    fun addValue(value: RawValue): JsonArray = apply { items += value.value }
    fun addList(list: JsonArray): JsonArray = apply { items.add(list.items) }
    fun addObject(obj: JsonObject): JsonArray = apply { items += obj.fields }
    fun addNumber(number: Number): JsonArray = apply { items += number }
    fun addString(str: String): JsonArray = apply { items += str }
    fun addBoolean(bool: Boolean): JsonArray = apply { items += bool }

    /**
     * Equal only to a JsonArray with equal items; any other type falls back to identity.
     */
    override fun equals(other: Any?): Boolean =
        if (other is JsonArray) {
            items == other.items
        } else {
            super.equals(other)
        }

    override fun hashCode(): Int = items.hashCode()

    override fun toString(): String = items.toString()
}
