/*
 * Process-wide holder for the current Sos configuration and the chooser built from it; it turns
 * matching deep links into screen launches. The init method stores the config and registers a deep
 * link action for its URL scheme. If a chooser config is set, init also calls update. The update
 * method runs on a background coroutine, records the config, and asks ModuleConfig to build a
 * chooser, which it publishes to chooserState. The deep link handler reads chooserState when a
 * link is clicked, so links that arrive before the first chooser is published are declined.
 */
package com.brivirel.sos

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.brivirel.am4.action.ActionInfo
import com.brivirel.am4.configuration.AppMessagesBridge
import com.brivirel.sos.variant.ScreenVariant
import com.brivirel.am4.core.LinkFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object SosManager : CoroutineScope {

    /**
     * SupervisorJob keeps one failed update coroutine from cancelling the scope and any later
     * updates.
     */
    override val coroutineContext = Dispatchers.Default + SupervisorJob()

    @SuppressLint("StaticFieldLeak")
    private var currentConfig: ModuleConfig<*>? = null

    val context: Context?
        get() {
            SosLogger.logWarning("[getContext] dump is initialized %s", isInitialized)
            return currentConfig?.context
        }

    val moduleConfig: ModuleConfig<*>?
        get() {
            SosLogger.logWarning("[getModuleConfig] dump is initialized %s", isInitialized)
            return currentConfig
        }

    val isInitialized: Boolean
        get() = currentConfig != null

    val deepLinkFlow = MutableSharedFlow<String>()

    private val chooserState = MutableStateFlow<ScreenVariantChooser?>(null)

    // Latest chooser config passed to update()
    private val chooserConfigState: MutableStateFlow<Any?> = MutableStateFlow(null)

    /**
     * Calling init again replaces the config and registers the URL scheme again.
     */
    fun init(config: ModuleConfig<*>) {
        SosLogger.logWarning("Sos Initializing...")
        SosLogger.logDebug("Initializing...")

        currentConfig = config

        registerDeepLinkListener()
        // The update call is skipped when withConfig was never used, which leaves chooserState
        // null until a later update.
        currentConfig?.chooserConfig?.let {
            update(it)
        }
    }

    fun registerDeepLinkListener() {
        SosLogger.logWarning("[registerDeepLinkListener] dump is initialized %s", isInitialized)
        // Without a URL scheme, no action is registered and deep links are never routed here.
        currentConfig?.urlScheme?.let { urlScheme ->
            AppMessagesBridge
                .registerAction(LinkFormat(urlScheme, null)) { deepLink, actionInfo ->
                    if (!isInitialized) {
                        SosLogger.logErrorMessage("Module is not initialized")
                        return@registerAction false
                    }
                    val chooser = chooserState.value
                    if (chooser == null) {
                        SosLogger.logErrorMessage("Chooser is not initialized")
                        return@registerAction false
                    }
                    val deepLinkUri = Uri.parse(deepLink)

                    // A missing spot becomes an empty string. A null variant returns false, the
                    // same as the uninitialized cases above.
                    val variantReference = chooser.chooseVariant(actionInfo.spot.orEmpty(), deepLinkUri)
                    if (variantReference != null) {
                        SosLogger.logDebug("Deep link is clicked: %s", deepLink)
                        launchVariant(variantReference, actionInfo.spot.orEmpty(), actionInfo)
                        true
                    } else {
                        false
                    }
                }
        }
    }

    fun launchVariant(
        variant: ScreenVariant,
        spot: String,
        actionInfo: ActionInfo? = null,
        extras: Bundle? = null
    ) {
        variant.launch(spot, actionInfo, extras)
    }

    /**
     * Update configuration
     */
    fun <T> update(config: T) {
        // Updates run concurrently on Dispatchers.Default. If two overlap, the chooser emitted
        // last wins, which is not necessarily the one built from the config passed last.
        launch {
            chooserConfigState.emit(config)
            val chooser = currentConfig?.prepareChooser(config)
            // A null chooser leaves the previous one active, while chooserConfigState already
            // holds the new config.
            if (chooser != null) {
                chooserState.emit(chooser)
            }
        }
    }
}
