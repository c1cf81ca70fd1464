/*
 * Prepares payload strings for transport, optionally AES-encrypting them through AesCipher with
 * the given key.
 */
package com.brivirel.android.transaction.manager.net

import android.util.Base64
import com.brivirel.android.transaction.manager.util.AesCipher
import java.nio.charset.Charset

fun encodeData(data: String, key: String, isEncryptionEnabled: Boolean): String {
    val byteArray = if (isEncryptionEnabled) {
        AesCipher.encrypt(data, key)
    } else {
        data.toByteArray(Charset.forName("UTF-8"))
    }

    // Both branches end in Base64 with DEFAULT flags, which breaks long output into lines.
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

fun decodeData(data: String, key: String, isEncryptionEnabled: Boolean): String {
    return if (isEncryptionEnabled) {
        // Base64-decodes first, undoing encodeData's last step before decrypting.
        val decoded = Base64.decode(data.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
        AesCipher.decrypt(decoded, key)
    } else {
        data
    }
}
