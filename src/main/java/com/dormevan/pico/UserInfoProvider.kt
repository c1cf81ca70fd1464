package com.dormevan.pico

import com.dormevan.core.serialization.JsonObject

/**
 * Gives the app's own user information, sent with every event.
 */
interface UserInfoProvider {
    suspend fun getUserInfo(): JsonObject
}
