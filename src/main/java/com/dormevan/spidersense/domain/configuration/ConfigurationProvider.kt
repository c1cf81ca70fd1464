package com.dormevan.spidersense.domain.configuration

import com.dormevan.spidersense.domain.entities.ConfigurationResult
import com.dormevan.spidersense.domain.entities.SpiderSenseError

/**
 * Loads the upload configuration; with [retrieveRemote] false a stored one is used when there is
 * one.
 */
internal interface ConfigurationProvider {
    suspend fun loadConfiguration(
        retrieveRemote: Boolean,
        onError: (SpiderSenseError) -> Unit,
    ): ConfigurationResult
}
