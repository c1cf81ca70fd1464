/*
 * Receiver of AppMessagesConfigBuilder.configure, which copies these five fields onto the builder.
 */
package com.brivirel.am4.configuration

class ConfigValues {
    var apiKey: String? = null
    var serverUrl: String? = null
    var configUrl: String? = null
    var secretKey: String? = null
    var encryptionEnabled: Boolean = false
}
