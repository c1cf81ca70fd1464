/*
 * Creates a builder, applies the block to it and builds it, so unset fields fail at the end.
 */
package com.brivirel.consent

inline fun consentConfig(block: ConsentConfigBuilder.() -> Unit): ConsentConfig =
    ConsentConfigBuilder().apply(block).build()
