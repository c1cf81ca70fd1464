/*
 * Contract for starting initialization and suspending until it completes.
 */
package com.brivirel.myclockfree.monorepo.oracle

interface GetOracleSettingsUseCase {
    fun initialize()
    suspend fun waitForInitialization()
}
