/*
 * A fluent builder that collects the Sos module settings and hands itself to SosManager. Each
 * setter returns the same instance for chaining. The init method refuses to continue unless
 * screenVariantChooser was called, then registers this config with SosManager. SosManager later
 * passes each chooser config through prepareChooser to build a ScreenVariantChooser.
 */
package com.brivirel.sos

import android.content.Context
import androidx.annotation.StyleRes

/**
 * Configuration for Sos module
 *
 * @param T configuration type for a chooser config
 * @param context Android context
 */
class ModuleConfig<T>(
    val context: Context
) {

    /**
     * Associated chooser config
     */
    var chooserConfig: T? = null
        private set

    @StyleRes
    var fragmentContainerTheme: Int? = null
        private set

    var urlScheme: String? = null
        private set

    var screenVariantChooser: suspend (T) -> ScreenVariantChooser? = { null }
        private set

    /**
     * Set only by screenVariantChooser. The default lambda that returns null does not count as
     * configured.
     */
    private var chooserConfigured = false

    fun deepLinkUrlScheme(scheme: String) = this.apply {
        this.urlScheme = scheme
    }

    fun fragmentContainerTheme(@StyleRes theme: Int) = this.apply {
        this.fragmentContainerTheme = theme
    }

    fun init() {
        SosLogger.logWarning("Sos init called")

        if (!chooserConfigured) {
            SosLogger.logErrorMessage("screen variant chooser has not been configured")
            throw IllegalStateException("screen variant chooser has not been configured")
        }
        SosManager.init(this)
    }

    suspend fun prepareChooser(config: Any?): ScreenVariantChooser? {
        // The cast to T is unchecked at runtime because of erasure. A config of another type
        // surfaces only where the lambda uses it as T.
        return screenVariantChooser.invoke(config as T)
    }

    fun screenVariantChooser(
        screenScreenVariantChooser: suspend (T) -> ScreenVariantChooser
    ) = apply {
        this.screenVariantChooser = screenScreenVariantChooser
        this.chooserConfigured = true
    }

    fun withConfig(config: T) = apply {
        this.chooserConfig = config
    }
}
