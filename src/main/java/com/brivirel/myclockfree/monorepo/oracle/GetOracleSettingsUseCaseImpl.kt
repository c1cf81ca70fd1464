/*
 * Fetches app settings through the oracle response store in a background coroutine and logs start,
 * success or failure as Pico events. initialize launches the fetch and keeps its job.
 * waitForInitialization suspends for at most five seconds while that job is active. It returns at
 * once if initialize was never called or the job has finished.
 */
package com.brivirel.myclockfree.monorepo.oracle

import com.brivirel.myclockfree.logging.EventLogger
import com.brivirel.myclockfree.logging.ext.logPicoEvent
import com.dormevan.core.functional.errorOrNull
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.getCachedAppSettings
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.ext.ErrorType
import com.dormevan.pico.ext.oracleRequestFailed
import com.dormevan.pico.ext.oracleRequestStarted
import com.dormevan.pico.ext.oracleRequestSucceeded
import com.dormevan.pico.ext.toErrorType
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GetOracleSettingsUseCaseImpl(
    private val oracleResponseStore: OracleResponseStore,
    private val eventLogger: EventLogger,
) : GetOracleSettingsUseCase {

    /**
     * Set only by initialize; while null, waitForInitialization returns immediately.
     */
    private var initJob: Job? = null

    override suspend fun waitForInitialization() {
        tryWaitForInitialization()
    }

    private suspend fun hasAppSettingsCache() =
        oracleResponseStore.getCachedAppSettings() != null

    private suspend fun tryWaitForInitialization() {
        // Timeout and join errors are swallowed, so callers continue after at most five seconds
        // even if the fetch is still running.
        if (initJob?.isActive == true)
            withTimeoutOrNull(5.seconds) {
                runCatching { initJob?.join() }
            }
    }

    override fun initialize() {
        initJob = GlobalScope.launch {
            eventLogger.logPicoEvent(PicoEvent.oracleRequestStarted())

            // With cached settings a single quick attempt is enough
            val (maxRetries, timeout) = if (hasAppSettingsCache())
                1 to 5.seconds
            else
                3 to 10.seconds

            val appSettingsResult = oracleResponseStore.fetch(
                maxRetries,
                timeout,
            )

            // Success is judged by the cache after the fetch, not by the fetch result, so a failed
            // fetch with an older cached value still logs success.
            if (hasAppSettingsCache()) {
                eventLogger.logPicoEvent(PicoEvent.oracleRequestSucceeded())
            } else {
                // When the result carries no error, the failure is logged as Unknown.
                val errorType = appSettingsResult.errorOrNull()?.toErrorType() ?: ErrorType.Unknown
                eventLogger.logPicoEvent(PicoEvent.oracleRequestFailed(errorType))
            }
        }
    }
}
