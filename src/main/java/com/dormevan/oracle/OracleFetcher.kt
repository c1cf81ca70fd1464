package com.dormevan.oracle

import com.dormevan.oracle.models.OracleResponse
import kotlinx.coroutines.flow.first

/**
 * Reads the stored Oracle response.
 */
internal object OracleFetcher {
    /**
     * The stored response, or an empty one (default settings) when none is stored yet.
     */
    suspend fun fetch(store: OracleResponseStore): OracleResponse = store.getResponse().first() ?: OracleResponse()
}
