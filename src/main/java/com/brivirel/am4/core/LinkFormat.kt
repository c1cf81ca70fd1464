package com.brivirel.am4.core

/**
 * [scheme] link scheme.
 * [host] host address.
 */
data class LinkFormat(val scheme: String, val host: String? = null)
