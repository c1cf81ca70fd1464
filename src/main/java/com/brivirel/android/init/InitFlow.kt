package com.brivirel.android.init

import com.brivirel.android.config.ConfigHolder

/**
 * Initializes the modules from the parsed platforms config.
 */
interface InitFlow {
    fun initialize(holder: ConfigHolder)
}
