package com.dormevan.core.serialization

class JsonArray {
    @PublishedApi
    internal val items: MutableList<Any?> = mutableListOf()

    operator fun plusAssign(char: Char) { items += char }
    operator fun plusAssign(value: RawValue) { items += value.value }
    /**
     * Adds the nested list itself, not a copy, so later additions to it show here.
     */
    operator fun plusAssign(list: JsonArray) { items.add(list.items) }
    operator fun plusAssign(obj: JsonObject) { items += obj.fields }
    operator fun plusAssign(number: Number) { items += number }
    operator fun plusAssign(str: String) { items += str }
    operator fun plusAssign(bool: Boolean) { items += bool }

    /**
     * Items are already unwrapped to lists, maps and strings, so nested content compares by value.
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
