/*
 * Decodes Base64 text to bytes with Android's decoder, defaulting to NO_WRAP.
 */
package com.dormevan.core.compression

import android.util.Base64

internal fun String.decodeBase64(flags: Int = Base64.NO_WRAP): ByteArray {
    return Base64.decode(
        /* input = */ this.toByteArray(),
        /* flags = */ flags,
    )
}
