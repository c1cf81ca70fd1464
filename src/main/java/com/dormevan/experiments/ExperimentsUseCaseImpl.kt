/*
 * Implements the experiments use case by delegating fetching and segment reporting to network
 * helpers that share one Oracle client. Fetching experiments first reads the Oracle response
 * through the response store to get the current segment assignments. It then requests either the
 * default or the full experiment list and maps each result to the domain model using those
 * assignments. Network errors pass through unchanged.
 */
package com.dormevan.experiments

import com.dormevan.core.functional.Either
import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.network.ExperimentsNetwork
import com.dormevan.experiments.network.OracleResponseNetwork
import com.dormevan.experiments.network.SegmentsNetwork
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleFetcher
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse

class ExperimentsUseCaseImpl(
    private val oracleResponseStore: OracleResponseStore,
    private val oracleService: OracleClient,
) : ExperimentsUseCase {

    override suspend fun fetchOracleResponse(): Either<NetworkError<ErrorResponse>, OracleResponse> {
        return OracleResponseNetwork.fetchOracleResponse(oracleService = oracleService)
    }

    override suspend fun reportSegments(segmentsMap: Map<String, Int>): Either<NetworkError<ErrorResponse>, OracleResponse> {
        return SegmentsNetwork.reportSegments(oracleService, segmentsMap)
    }

    override suspend fun fetch(allExperiments: Boolean): Either<NetworkError<ErrorResponse>, List<Experiment>> {
        // Read before the network call so that each mapped experiment can be tagged with its
        // current segment index, keyed by experiment name.
        val oracle = OracleFetcher.fetch(oracleResponseStore)
        val currentSegments = oracle.settings.experiments

        // Get the experiments from the Oracle
        val fetchResult = if (!allExperiments) {
            ExperimentsNetwork.fetchExperiments(oracleService = oracleService)
        } else {
            ExperimentsNetwork.fetchAllExperiments(oracleService = oracleService)
        }
        // The error is rewrapped because the success type changes from network experiments to
        // domain experiments.
        return when (fetchResult) {
            is Either.Success -> {
                // Process the result
                val mappedExperiments = fetchResult.value.map { experiment ->
                    experiment.toDomainExperiment(currentSegments = currentSegments)
                }
                Either.Success(mappedExperiments)
            }
            is Either.Error -> Either.Error(fetchResult.error)
        }
    }
}
