package com.dormevan.experiments

import com.dormevan.core.functional.Either
import com.dormevan.experiments.domain.Experiment
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse

/**
 * Failures come back as Either.Error values carrying a NetworkError of ErrorResponse.
 */
interface ExperimentsUseCase {

    /**
     * Fetches the Oracle response.
     *
     * @return [Either.Success] with data [OracleResponse] in case of success,
     * [Either.Error] with a [NetworkError] of [ErrorResponse] in case of failure
     */
    suspend fun fetchOracleResponse(): Either<NetworkError<ErrorResponse>, OracleResponse>

    /**
     * Fetches the experiments and maps them with the segments of the stored Oracle response.
     *
     * @param allExperiments If true, the method will fetch all of the existing experiments
     * @return [Either.Success] with the list of [Experiment] in case of success,
     * [Either.Error] with a [NetworkError] of [ErrorResponse] in case of failure
     */
    suspend fun fetch(allExperiments: Boolean): Either<NetworkError<ErrorResponse>, List<Experiment>>

    /**
     * Reports the given segments map.
     *
     * @return [Either.Success] with data [OracleResponse] in case of success,
     * [Either.Error] with a [NetworkError] of [ErrorResponse] in case of failure
     */
    suspend fun reportSegments(segmentsMap: Map<String, Int>): Either<NetworkError<ErrorResponse>, OracleResponse>
}
