/*
 * Builds a provider from six lambdas, one per section of PicoAdditionalInfo, and hands them to
 * PicoAdditionalInfoProviderImpl. App and device values are read directly. The install,
 * monetization, experiment and ids sources go through orNull, which logs a thrown error under
 * additional_info and the section name and then returns null. A module passed as null (the oracle
 * store or the local assignments) also yields null or empty values, with no log.
 */
package com.dormevan.pico.domain.entities.additionalInfo.pico

import android.content.Context
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.android.core.utils.DeviceInfo
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.experiments.local.ExperimentAssignments
import com.dormevan.install.InstallRepository
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.pico.Pico
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.log
import kotlinx.coroutines.flow.first

/**
 * Gives the [PicoAdditionalInfo] of an event.
 */
internal interface PicoAdditionalInfoProvider {
    suspend operator fun invoke(): PicoAdditionalInfo

    companion object
}

/**
 * The provider on the app's modules; a module that is missing or fails gives empty values, and
 * the failure is logged.
 */
internal fun PicoAdditionalInfoProvider.Companion.create(
    context: Context,
    config: Pico.PicoConfig,
    concierge: Concierge,
    logger: SpiderSense,
    oracleResponseStore: OracleResponseStore?,
    localSegmentsProvider: ExperimentAssignments?,
    installManager: InstallRepository,
): PicoAdditionalInfoProvider {
    // A single DeviceInfo is created here and shared by every call of the device lambda.
    val device = DeviceInfo()
    // Any Throwable from block is logged with its toString and turned into null, so one failing
    // section leaves the other sections filled.
    suspend fun <T> orNull(name: String, block: suspend () -> T): T? =
        runCatching { block() }.onFailure { log(logger, listOf("additional_info", name), message = it.toString()) }.getOrNull()
    // In the experiment section, remote + local lets a local assignment replace a remote segment
    // with the same key, so remote {a=1} and local {a=2} give {a=2}. Each read of the oracle store
    // takes only the first value of its flow.
    return PicoAdditionalInfoProviderImpl(
        appProvider = {
            PicoAdditionalInfo.App(config.appName, AndroidInfo.getVersionName(context).orEmpty(), AndroidInfo.getVersionCode(context))
        },
        deviceProvider = {
            PicoAdditionalInfo.Device(
                device.getManufacturer(), device.getModel(), device.getOsVersion(), device.getLanguage2(),
                device.getCountry2(), device.getLocaleTag(), device.getTimeZoneId(), device.getTimeZoneOffsetSeconds(),
                device.isInDaylightTime(),
            )
        },
        installProvider = {
            val info = orNull("install") { installManager.getInstallInfo() }
            PicoAdditionalInfo.Install(info?.firstInstallDate?.time?.div(1000.0), info?.isOldUser)
        },
        monetizationProvider = {
            val settings = orNull("monetization") { oracleResponseStore?.getResponse()?.first()?.settings }
            PicoAdditionalInfo.Monetization(settings?.isFreeUser, settings?.isBaselineUser)
        },
        experimentProvider = {
            val remote = orNull("experiment") { oracleResponseStore?.getResponse()?.first()?.settings?.experiments }.orEmpty()
            val local = localSegmentsProvider?.getAssignments().orEmpty().mapKeys { it.key.id }
            PicoAdditionalInfo.Experiment(remote + local)
        },
        idsProvider = {
            val ids = orNull("ids") { concierge.getAllIds() }.orEmpty()
            PicoAdditionalInfo.UserIds(
                ids.associate {
                    // Internal ids are keyed by their lower-cased type name, AAID and app set id
                    // by fixed keys, and custom ids by their own name. associate keeps the last
                    // value for a repeated key.
                    when (it) {
                        is Id.Predefined.Internal -> it.type.name.lowercase() to it.value
                        is Id.Predefined.External.AAID -> "aaid" to it.value
                        is Id.Predefined.External.AppSetId -> "app_set_id" to it.value
                        is Id.CustomId -> it.name to it.value
                    }
                }
            )
        },
    )
}
