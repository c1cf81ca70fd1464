package com.dormevan.pico.domain.eventManager

import com.dormevan.concierge.Concierge
import com.dormevan.networking.sesame.SecretProvider
import com.dormevan.networking.sesame.Sesame
import com.dormevan.pico.Pico
import com.dormevan.security.appsecrets.SecretDecryptor
import java.io.IOException
import java.security.GeneralSecurityException

internal fun Pico.Companion.createPicoEventManagerConfig(
    config: Pico.PicoConfig,
    concierge: Concierge
): PicoEventManager.EventManagerConfig {
    val sesame =
        Sesame.create(
            object : SecretProvider {
                // Decrypted on each provideSecret call (when a request is signed), not when the
                // provider is built; a key that can't be decrypted fails that request as an I/O error.
                override fun provideSecret(): String =
                    try { SecretDecryptor.create().decrypt(config.apiKey) } catch (e: GeneralSecurityException) { throw IOException(e) }
            }
        )
    val uploadConfigImpl = UploadConfig(config, concierge)
    val networkConfigImpl = NetworkConfig(config, sesame)

    // Both configs are built eagerly above, so each property returns the same instance on every
    // read.
    return object : PicoEventManager.EventManagerConfig {
        override val uploadConfig = uploadConfigImpl
        override val networkConfig = networkConfigImpl
    }
}
