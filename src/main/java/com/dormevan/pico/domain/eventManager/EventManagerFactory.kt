package com.dormevan.pico.domain.eventManager

import com.dormevan.concierge.Concierge
import com.dormevan.networking.sesame.SecretProvider
import com.dormevan.networking.sesame.Sesame
import com.dormevan.pico.Pico
import com.dormevan.security.appsecrets.SecretDecryptor

internal fun Pico.Companion.createPicoEventManagerConfig(
    config: Pico.PicoConfig,
    concierge: Concierge
): PicoEventManager.EventManagerConfig {
    val sesame =
        Sesame.create(
            object : SecretProvider {
                // Decrypted once, when the provider is built; every provideSecret call returns
                // this same string.
                private val secret =
                    SecretDecryptor.create().decrypt(config.apiKey)
                override fun provideSecret(): String = secret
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
