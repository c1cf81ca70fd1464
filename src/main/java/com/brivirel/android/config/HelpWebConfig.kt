package com.brivirel.android.config

/**
 * Where the help content lies: host, app id and version on that host.
 */
data class HelpWebConfig(
    val webContentHost: String?,
    val appId: String,
    val version: String,
)
