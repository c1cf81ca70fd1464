/*
 * Feeds InstallSourceTracker at module startup and reuses its result as an A/B test source. The
 * initModule method derives the OEM flag from the infrastructure config and passes it as the
 * tracker's external-install flag. Both lazies read the tracker on first access and cache the
 * value.
 */
package com.brivirel.platforms.oem

import android.app.Application
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.Config
import com.brivirel.android.ext.AbTestSource
import com.brivirel.android.module.ModuleInitializer

class OemModuleInitializer : ModuleInitializer, AbTestSource {

    private val installerLazy = lazy { InstallSourceTracker.storedInstaller }
    /**
     * Cached on the first isEnabled call. A call before initModule keeps the pre-init tracker
     * result, which is true, for the life of this object.
     */
    private val externalInstallLazy = lazy { InstallSourceTracker.isEnabled() }

    override fun isEnabled(): Boolean = externalInstallLazy.value

    override fun initModule(
        application: Application,
        config: Config
    ) {
        val infrastructureConfig = SdkInitializer.infrastructureConfig

        // A config that does not implement OemFlagSource counts as non-OEM.
        val oemFlag = when (val oemFlagSource = infrastructureConfig as? OemFlagSource) {
            null -> false
            else -> oemFlagSource.isOem()
        }
        InstallSourceTracker.init(application, oemFlag)
    }
}
