/*
 * Starts the SDK once per process. start records the Application in AppContext, stores the
 * settings and verification listener, sets up the tracer and parses a ConfigHolder. It then runs
 * the flow built by InitFlowFactory. distributionType is lazy and reads configHolder and
 * infrastructureConfig, so it is only valid after start has assigned them.
 * updatePremiumConfiguration later compares the held premium configuration with the one now in the
 * settings and, on a change, passes on the product id and restarts through the Web module.
 */
package com.brivirel.android

import android.app.Application
import android.webkit.WebSettings
import com.brivirel.android.analytics.PerformanceTracer
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.ConfigHolderFactory
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.config.byKey
import com.brivirel.android.ext.AppMessages4Api
import com.brivirel.android.ext.AbTestSource
import com.brivirel.android.ext.AppRestarter
import com.brivirel.android.ext.AttributionSubjects
import com.brivirel.android.init.InitFlowFactory
import com.brivirel.android.init.InitSettings
import com.brivirel.android.module.ModuleType
import com.brivirel.android.verification.VerificationListener
import io.reactivex.subjects.PublishSubject
import kotlin.concurrent.thread
import timber.log.Timber

/**
 * Entry point of the platforms initialization.
 */
internal object SdkInitializer {

    val helper: AttributionSubjects = AttributionSubjects()

    val timeSubject: PublishSubject<Long> = PublishSubject.create()

    /**
     * Configuration settings for the application.
     */
    lateinit var infrastructureConfig: InitSettings

    /**
     * Holds the configuration for different distribution platforms.
     */
    lateinit var configHolder: ConfigHolder

    /**
     * Null until start assigns it.
     */
    var verification: VerificationListener? = null

    /**
     * Computed once on first access; the log line in start is that first access, so the value is
     * fixed at startup.
     */
    val distributionType: DistributionType by lazy { getDistributionType(configHolder) }

    fun configByKey(key: String) = configHolder.byKey(key)

    /**
     * Requires at least one platform distribution config with at least one config, and the Oem
     * initializer must implement AbTestSource; without an Oem initializer the result is false.
     */
    private fun isOemEnabled(configHolder: ConfigHolder): Boolean {
        return ModuleType.Oem.moduleInitializer?.let {
            it.initModule(
                AppContext.requireApplication(),
                configHolder
                    .platformDistributionConfigs[0]
                    .configs[0]
            )
            (it as AbTestSource).isEnabled()
        } ?: false
    }

    /**
     * Current [PremiumConfiguration] used on this run.
     */
    lateinit var premiumConfiguration: PremiumConfiguration

    /**
     * Initializes the SDK with the provided application context and verification listener.
     *
     * @param application The application context.
     * @param verification The verification listener.
     * @param infrastructureConfig The initialization settings.
     */
    @Synchronized
    fun start(
        application: Application,
        verification: VerificationListener,
        infrastructureConfig: InitSettings
    ) {
        Timber.d("start Platforms initialization")
        // Returns early on repeat calls, and also if AppContext was initialized by any other path
        // before start.
        if (AppContext.isInitialized()) return
        AppContext.initialize(application)
        Timber.d("AppContext is ready")
        initBackgroundExecutor()
        this.infrastructureConfig = infrastructureConfig
        this.verification = verification
        PerformanceTracer.apply {
            // Tracing is enabled only when the settings mark this as the first launch.
            setEnabled(infrastructureConfig.isFirstLaunch)
            Timber.d("dev analytics enabled = $isEnabled")
        }
        // Must be assigned before the next log line, which triggers the lazy distributionType that
        // reads configHolder.
        configHolder = ConfigHolderFactory().getConfigHolder(infrastructureConfig)
        Timber.d("platforms config is parsed")
        Timber.d("your distribution type is $distributionType")
        premiumConfiguration = infrastructureConfig.premiumConfiguration
        Timber.d("your premium configuration is $premiumConfiguration")

        val initFlow = InitFlowFactory().createInitFlow()
        Timber.d("your initialization flow is $initFlow, start initialization ...")
        initFlow.initialize(configHolder)
    }

    private fun initBackgroundExecutor() {
        // Reads the default WebView user agent once on a background thread
        thread {
            try {
                WebSettings.getDefaultUserAgent(AppContext.requireApplication())
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * Update current [PremiumConfiguration] & restart application if needed.
     * @see premiumConfiguration
     * @param productId product id passed to the Am4 module, if any.
     */
    fun updatePremiumConfiguration(productId: String?) {
        val configuration = infrastructureConfig.premiumConfiguration
        // Compares by reference, so an equal but distinct configuration object still counts as a
        // change.
        if (premiumConfiguration !== configuration) {
            Timber.d("premium configuration change requested: $premiumConfiguration -> $configuration")
            premiumConfiguration = configuration
            ModuleType.Am4.moduleInitializer?.let {
                // The product id is forwarded only when both the Am4 module and a non-null id are
                // present.
                productId?.let { id -> (it as AppMessages4Api).setProductId(id) }
            }
            ModuleType.Web.moduleInitializer?.let {
                it as AppRestarter
                it.restart(AppContext.requireApplication())
            }
        }
    }

    private fun getDistributionType(
        configHolder: ConfigHolder
    ) = when {
        // For example, GOOGLE with the Oem module enabled yields OEM. Every other type passes
        // through unchanged, and isOemEnabled runs only for GOOGLE because of short-circuit
        // evaluation.
        infrastructureConfig.distributionType == DistributionType.GOOGLE
                && isOemEnabled(configHolder) -> DistributionType.OEM
        else -> infrastructureConfig.distributionType
    }
}
