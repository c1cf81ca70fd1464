/*
 * Holds the session tracker's start-up hook; @Keep stops code shrinking from removing or renaming
 * the class, so it stays reachable under its name.
 */
package com.brivirel.android.sessiontracker

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer

/**
 * Starts the session tracker; it needs no config.
 */
@Keep
class SessionTrackerModuleInitializer : ModuleInitializer {
    override fun initModule(application: Application, config: Config) {
        SessionTracker.getInstance().start(application)
    }
}
