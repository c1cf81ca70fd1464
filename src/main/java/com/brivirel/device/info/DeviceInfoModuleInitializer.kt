package com.brivirel.device.info

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer
import kotlin.concurrent.thread

/**
 * Reads the advertising id once, off the main thread, for the modules that send it.
 */
@Keep
class DeviceInfoModuleInitializer : ModuleInitializer {
    override fun initModule(application: Application, config: Config) {
        thread { DeviceInfo.getAdvertisingId() }
    }
}
