package com.dormevan.oracle

import com.dormevan.oracle.models.Settings
import kotlinx.coroutines.flow.first

/**
 * The app settings of the stored response, or null when no response is stored yet.
 */
suspend fun OracleResponseStore.getCachedAppSettings(): Settings? = getResponse().first()?.settings
