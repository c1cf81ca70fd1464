/*
 * Collects app and device details into a DebugEventMetadata.DeviceInfo and turns a failure into a
 * critical SpiderSenseError rather than throwing. Callers get instances only through
 * createProvider, which keeps the implementation class private. All instances share one lazily
 * created DeviceInfo helper.
 */
package com.dormevan.spidersense.domain.internal

import android.content.Context
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.android.core.utils.DeviceInfo
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.tryEither
import com.dormevan.spidersense.domain.entities.DebugEventMetadata
import com.dormevan.spidersense.domain.entities.SpiderSenseError

internal interface DeviceInfoProvider {
    fun getDeviceInfo(): Either<SpiderSenseError, DebugEventMetadata.DeviceInfo>

    private class DeviceInfoProviderImpl(
        private val context: Context
    ) : DeviceInfoProvider {
        override fun getDeviceInfo(): Either<SpiderSenseError, DebugEventMetadata.DeviceInfo> {
            // Every field is built inside tryEither, so a failure in any single lookup yields an
            // Error rather than a partly filled result.
            val result = tryEither {
                DebugEventMetadata.DeviceInfo(
                    appVersion = AndroidInfo.getVersionName(context),
                    appBuild = AndroidInfo.getVersionCode(context),
                    deviceModel = utils.getModel(),
                    osVersion = utils.getSdkVersion(),
                    osLangTag = utils.getLocaleTag(),
                    osLanguage = utils.getLocaleTag().split("_").first(),
                )
            }
            // Wrap any thrown error into a critical SpiderSenseError.
            return when (result) {
                is Either.Error -> Either.Error(
                    SpiderSenseError(
                        componentName = "DeviceInfoProvider",
                        errorCategory = SpiderSenseError.ErrorCategory.OTHER,
                        errorSeverity = SpiderSenseError.ErrorSeverity.CRITICAL,
                        additionalInfo = "Device info could not be retrieved. More info in throwable.",
                        throwable = result.error
                    )
                )
                is Either.Success -> result
            }
        }
    }

    companion object {
        /**
         * Created on first use and shared by every provider instance.
         */
        private val utils: DeviceInfo by lazy { DeviceInfo() }

        fun createProvider(context: Context): DeviceInfoProvider {
            return DeviceInfoProviderImpl(
                context = context
            )
        }
    }
}
