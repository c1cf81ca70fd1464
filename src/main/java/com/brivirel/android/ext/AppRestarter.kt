package com.brivirel.android.ext

import android.app.Application

/**
 * Interface declaring allowed application behaviour moments that require restart.
 */
interface AppRestarter {

    /**
     * Triggers application restart.
     *
     * @param application Application class implementation that is instantiated at start of the app.
     */
    fun restart(application: Application)

}
