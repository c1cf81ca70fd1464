package com.brivirel.android.module

import android.app.Application
import com.brivirel.android.config.Config

/**
 * Initializer of a module, created by name through [ModuleType] and given the config of the run.
 */
interface ModuleInitializer {
    fun initModule(application: Application, config: Config)
}
