/*
 * Describes one piece of web content: its URL, an optional local page file, last update time and
 * ETag, plus type and version that default to empty.
 */
package com.brivirel.android.web

import java.io.File
import java.util.Date

internal data class ContentInfo(val webUrl: String,
                                val localPageFile: File? = null,
                                val lastUpdateTime: Date? = null,
                                val eTag: String? = null,
                                val type: String = "",
                                val version: String = "")
