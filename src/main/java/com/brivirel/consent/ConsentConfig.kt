/*
 * Holds the application id and URL used to start the consent SDK.
 */
package com.brivirel.consent

data class ConsentConfig(
    val appId: String,
    val appUrl: String,
)
