/*
 * Builds a PicoAdditionalInfo from six injected suspend providers, one per section; each invoke
 * call re-runs all of them, so nothing is cached between calls.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

internal class PicoAdditionalInfoProviderImpl(
    private val appProvider: suspend () -> PicoAdditionalInfo.App,
    private val deviceProvider: suspend () -> PicoAdditionalInfo.Device,
    private val installProvider: suspend () -> PicoAdditionalInfo.Install,
    private val monetizationProvider: suspend () -> PicoAdditionalInfo.Monetization,
    private val experimentProvider: suspend () -> PicoAdditionalInfo.Experiment,
    private val idsProvider: suspend () -> PicoAdditionalInfo.UserIds,
) : PicoAdditionalInfoProvider {
    /**
     * Providers run one after another in argument order, and an exception from any of them
     * propagates with no partial result.
     */
    override suspend fun invoke(): PicoAdditionalInfo =
        PicoAdditionalInfo(
            app = appProvider(),
            device = deviceProvider(),
            install = installProvider(),
            monetization = monetizationProvider(),
            experiment = experimentProvider(),
            ids = idsProvider(),
        )
}
