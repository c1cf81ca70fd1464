/*
 * Applies a block to a fresh AppMessagesConfigBuilder and returns the validated config.
 */
package com.brivirel.am4.configuration

internal fun build(configuration: AppMessagesConfigBuilder.() -> Unit): AppMessagesConfig {
    return AppMessagesConfigBuilder().apply(configuration).build()
}
