/*
 * Encrypts text to bytes and decrypts bytes back to text with AES and a string key, using UTF-8
 * throughout; each call builds a new cipher, so no state is shared.
 */
package com.brivirel.am4.util

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

internal object AesCrypto {

    private const val CHANEL = "UTF-8"
    private const val ALGORITHM = "AES/ECB/PKCS7Padding"

    @Throws(Exception::class)
    fun encrypt(text: String, key: String): ByteArray {
        // The key's UTF-8 bytes are used as the raw key, so their byte count must be a valid AES
        // key length or init throws.
        val signingKey = SecretKeySpec(key.toByteArray(Charset.forName(CHANEL)), ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, signingKey)
        return cipher.doFinal(text.toByteArray(Charset.forName(CHANEL)))
    }

    @Throws(Exception::class)
    fun decrypt(textBytes: ByteArray, key: String): String {
        val signingKey = SecretKeySpec(key.toByteArray(Charset.forName(CHANEL)), ALGORITHM)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, signingKey)
        return String(cipher.doFinal(textBytes), Charset.forName(CHANEL))
    }

}
