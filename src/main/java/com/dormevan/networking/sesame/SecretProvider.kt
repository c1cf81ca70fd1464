package com.dormevan.networking.sesame

/**
 * Gives the secret requests are signed with.
 */
interface SecretProvider {
    fun provideSecret(): String
}
