package com.dormevan.security.obfuscation

/**
 * Given an [List] of [Symbol], it builds the associated [String]
 */
fun List<Symbol>.joinSymbols(): String {
    // Each symbol maps to exactly one character, so the list size is the exact capacity. An empty
    // list gives an empty string.
    val builder = StringBuilder(this.size)
    this.forEach { symbol ->
        builder.append(Symbol.toText(symbol))
    }
    return builder.toString()
}
