package com.dormevan.security.appsecrets

/**
 * Holds the app's [SecretDecryptor], for the secrets that the app keeps encrypted.
 */
internal object AppSecrets {
    val secretDecryptor: SecretDecryptor = SecretDecryptor.create()
}
