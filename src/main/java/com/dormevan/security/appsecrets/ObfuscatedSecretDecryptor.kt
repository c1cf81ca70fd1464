package com.dormevan.security.appsecrets

import com.dormevan.core.compression.decodeBase64
import com.dormevan.security.crypto.AesCipher
import com.dormevan.security.obfuscation.Symbol
import com.dormevan.security.obfuscation.joinSymbols
import java.nio.charset.Charset

/**
 * Implementation of [SecretDecryptor]
 * This implementation uses AES CBC to decrypt the secret.
 * We assume that the first 16 bytes of the decoded input are the IV.
 * obfuscatedSecretKey[0..23] is obfuscation of the AES key which
 *      has to be decoded from Base64 before using it
 */
internal class ObfuscatedSecretDecryptor(
    private val obfuscatedSecretKey: List<Symbol>
): SecretDecryptor {

    override fun decrypt(encryptedSecret: String): String {
        // The key is decoded again on every call, not cached.
        val aesKey = obfuscatedSecretKey.joinSymbols().decodeBase64()
        // If the decoded input is shorter than 16 bytes, copyOfRange throws. If it is exactly 16,
        // the ciphertext is empty.
        val decodedSecret = encryptedSecret.decodeBase64() // 16 chars for IV + the rest for the encrypted secret
        val iv = decodedSecret.copyOfRange(0, 16)
        val encryptedValue = decodedSecret.copyOfRange(16, decodedSecret.size)

        // The plaintext is read as UTF-8. A mismatched encoding garbles the text and throws
        // nothing.
        return String(
            AesCipher().decrypt(encryptedValue, aesKey, iv),
            Charset.forName("UTF-8")
        )
    }
}
