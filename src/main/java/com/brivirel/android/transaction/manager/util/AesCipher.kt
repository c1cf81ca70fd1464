/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS7 padding, using a key taken from
 * a string. Bytes that encrypt produces with a key decode back to the same text through decrypt
 * with that key.
 */
package com.brivirel.android.transaction.manager.util

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal object AesCipher {

    private const val UTF_8 = "UTF-8"
    private const val AES = "AES"
    private const val CIPHER_AES = "AES/ECB/PKCS7Padding"

    fun decrypt(textBytes: ByteArray, key: String): String {
        // The key string's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or
        // 32 bytes long or init throws.
        val keyBytes = key.toByteArray(Charset.forName(UTF_8))
        val aesKey = SecretKeySpec(keyBytes, AES)

        val cipher = Cipher.getInstance(CIPHER_AES)
        cipher.init(Cipher.DECRYPT_MODE, aesKey)
        // doFinal throws when the input length is not a multiple of 16 bytes or its padding does
        // not check out.
        val decrypted = cipher.doFinal(textBytes)

        return String(decrypted, Charset.forName(UTF_8))
    }

    fun encrypt(text: String, key: String): ByteArray {
        val keyText = key.toByteArray(Charset.forName(UTF_8))
        val aesKey = SecretKeySpec(keyText, AES)

        val cipher = Cipher.getInstance(CIPHER_AES)
        cipher.init(Cipher.ENCRYPT_MODE, aesKey)
        // The output is the UTF-8 length rounded up to the next 16-byte block, because padding
        // always adds at least one byte; for example, 5 bytes give 16 and 16 bytes give 32.
        return cipher.doFinal(text.toByteArray(Charset.forName(UTF_8)))
    }
}
