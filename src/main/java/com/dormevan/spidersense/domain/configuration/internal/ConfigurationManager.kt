/*
 * Decides whether events may be uploaded, and how. Stored settings are preferred unless a remote
 * fetch is requested. Otherwise the settings are fetched, and a successful result is saved; stored
 * settings are the last fallback. Their sampling rules map one for one into EventRecords. Without
 * any settings, user consent decides between loading with no rules at the default interval and
 * NotLoaded.
 */
package com.dormevan.spidersense.domain.configuration.internal

import com.dormevan.core.functional.Either
import com.dormevan.spidersense.domain.configuration.ConfigurationProvider
import com.dormevan.spidersense.domain.entities.ConfigurationResult
import com.dormevan.spidersense.domain.entities.EventRecord
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.network.NetworkService
import com.dormevan.spidersense.domain.network.entities.sampling.SamplingRuleEntity
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.internal.NetworkRepository
import com.dormevan.spidersense.domain.uploader.repository.UploaderRepository

/**
 * Gets the settings from the setup endpoint (or the stored ones) and turns them into sampling
 * rules. Without any settings, events are uploaded unsampled only when
 * [userConsentProvider] allows it.
 */
internal class ConfigurationManager(
    private val internalRepository: UploaderRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val networkService: NetworkService,
    private val networkRepository: NetworkRepository,
    private val userConsentProvider: suspend () -> Boolean,
) : ConfigurationProvider {
    override suspend fun loadConfiguration(
        retrieveRemote: Boolean,
        onError: (SpiderSenseError) -> Unit,
    ): ConfigurationResult {
        // With retrieveRemote true, stored settings are skipped here but still used below if the
        // fetch fails.
        val stored = if (retrieveRemote) null else networkRepository.getSettings()
        // The order is stored settings (when allowed), then fetched, then stored again. For
        // example, retrieveRemote false with nothing stored leads to a fetch; if the fetch fails,
        // the second read also finds nothing and settings is null.
        val settings = stored ?: fetch(onError) ?: networkRepository.getSettings()
        return when {
            // Each rule becomes one record, and the settings' interval is converted to Double.
            settings != null -> loaded(settings.rules.map { it.toRecord() }, settings.sendNextBatchInterval.toDouble())
            // Consent is asked only when no settings exist at all.
            userConsentProvider() -> loaded(emptyList(), DEFAULT_UPLOAD_INTERVAL)
            else -> ConfigurationResult.NotLoaded
        }
    }

    private suspend fun fetch(onError: (SpiderSenseError) -> Unit): SpiderSenseServerSettings? {
        // If device info fails, an empty app version is sent instead of skipping the fetch.
        val appVersion = (deviceInfoProvider.getDeviceInfo() as? Either.Success)?.value?.appVersion.orEmpty()
        // A successful result is saved, so a later call with retrieveRemote false can use it.
        return when (val result = networkService.fetchSettings(internalRepository.getUserId(), appVersion)) {
            is Either.Success -> result.value.also(networkRepository::saveSettings)
            is Either.Error -> null.also {
                // A fetch failure is only a WARNING, with the error's text put into
                // additionalInfo.
                onError(
                    SpiderSenseError(
                        "ConfigurationManager",
                        SpiderSenseError.ErrorCategory.CONFIGURATION,
                        SpiderSenseError.ErrorSeverity.WARNING,
                        "Setup could not be fetched: ${result.error}",
                    )
                )
            }
        }
    }

    /**
     * The batch size is always BATCH_SIZE, and the user id is read again on each call.
     */
    private fun loaded(rules: List<EventRecord>, interval: Double) =
        ConfigurationResult.ConfigurationLoaded(rules, internalRepository.getUserId(), BATCH_SIZE, interval)

    /**
     * Recursive: the children of an AndRule are converted the same way into a CompositeRule. For
     * example, and[categories[a:true], standard false] becomes
     * CompositeRule[PathContainsRule[Entry(a, true)], KeepRule(false)].
     */
    private fun SamplingRuleEntity.toRecord(): EventRecord = when (this) {
        is SamplingRuleEntity.AndRule -> EventRecord.CompositeRule(value.map { it.toRecord() })
        is SamplingRuleEntity.Categories -> EventRecord.PathContainsRule(value.map { it.toEntry() })
        is SamplingRuleEntity.Experiments -> EventRecord.ExperimentRule(value.map { it.toEntry() })
        is SamplingRuleEntity.Severity -> EventRecord.EventTypeRule(value.map { it.toEntry() })
        is SamplingRuleEntity.PremiumUsers -> EventRecord.PremiumRule(value)
        is SamplingRuleEntity.Spooners -> EventRecord.SpoonerRule(value)
        is SamplingRuleEntity.Standard -> EventRecord.KeepRule(value)
    }

    private fun SamplingRuleEntity.NamedEntry.toEntry() = EventRecord.Entry(name, value)

    private companion object {
        const val BATCH_SIZE = 50
        // In seconds, as ConfigurationLoaded defines it; used only when no settings exist and the
        // user consents.
        const val DEFAULT_UPLOAD_INTERVAL = 60.0
    }
}
