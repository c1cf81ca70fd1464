/*
 * The entry point of the config DSL: it applies the lambda to a new builder and builds the result.
 */
package com.brivirel.bigfoot.configuration

fun config(builder: BigFootConfigBuilder.() -> Unit): BigFootConfig {
    return BigFootConfigBuilder().apply(builder).build()
}
