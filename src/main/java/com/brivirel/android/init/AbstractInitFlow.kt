/*
 * Base for init flows: holds the initialized flag that subclasses set when done, and settings read
 * once from SdkInitializer when the flow is constructed, so later changes there are not seen.
 */
package com.brivirel.android.init

import android.app.Application
import com.brivirel.android.AppContext
import com.brivirel.android.SdkInitializer

abstract class AbstractInitFlow : InitFlow {

    var initialized = false

    private val application = AppContext.requireApplication()
    protected val settings: InitSettings = SdkInitializer.infrastructureConfig
}
