/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a caller-supplied key and
 * IV. initCipher checks the key length, builds the key and IV specs and reinitializes the held
 * Cipher, which decrypt then finishes in one doFinal call.
 */
package com.dormevan.security.crypto

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class AesCipher(private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")) {

    @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class
    )
    fun initCipher(opmode: Int, secretKey: ByteArray, iv: ByteArray): Cipher {
        // Only 16-byte keys pass; other lengths fail here with a RuntimeException.
        if (secretKey.size != 16) {
            throw RuntimeException("SecretKey length is not 16 chars")
        }

        val mSecretKey = SecretKeySpec(secretKey, "AES")
        val ivParameterSpec = IvParameterSpec(iv)

        cipher.init(opmode, mSecretKey, ivParameterSpec)
        return cipher
    }

    fun decrypt(
        ba: ByteArray,
        key: ByteArray,
        iv: ByteArray
    ): ByteArray {
        val cipher = initCipher(
            opmode = Cipher.DECRYPT_MODE,
            secretKey = key,
            iv = iv
        )

        // doFinal removes the padding and throws when the padding does not check out.
        return cipher.doFinal(ba)
    }

}
