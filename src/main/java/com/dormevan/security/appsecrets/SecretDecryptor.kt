package com.dormevan.security.appsecrets

import com.dormevan.security.obfuscation.Symbol

/**
 * Used to retrieve the obfuscated secret.
 */
internal interface SecretDecryptor {

    /**
     * Decrypts the provided secret
     */
    fun decrypt(encryptedSecret: String): String

    /**
     * The 24 symbols are the Base64 form of a 16-byte key: 22 characters plus two '=' padding.
     * AesCipher rejects any other decoded length. create() builds a new decryptor on each call.
     */
    companion object {

        /**
         * The obfuscated secret key.
         * This must be a valid list of [Symbol]s.
         * The key must be 24 symbols and the result of decoding it by using BASE_64 must be 16 characters
         */
        private val obfuscatedSecretKey: List<Symbol> = listOf(
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,

            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,

            Symbol.UPPERCASE_Q,
            Symbol.UPPERCASE_Q,
            Symbol.EQUALS,
            Symbol.EQUALS
        )

        /**
         * Creates a new instance of [SecretDecryptor]
         */
        fun create(): SecretDecryptor = ObfuscatedSecretDecryptor(obfuscatedSecretKey)
    }

}
