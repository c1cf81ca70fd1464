/*
 * Keeps one off-screen help WebView for the app and decides which help page it shows, preferring a
 * cached copy over the bundled asset. initialize must run first, then updateConfiguration, and
 * only then prepareWebView or config, because these go through checkReady. prepareWebView builds
 * the view at screen size and starts reloadContent, which finds the page on a background coroutine
 * and loads it on the main thread. HelpLoadCallback feeds page results back into loadState and
 * loadedUrl, and loadedUrl lets a later reload skip a page that is already showing. Session start
 * and storage cleanup also drive cache updates and reloads.
 */
package com.brivirel.android.web.help

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.HelpWebConfig
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.utils.getDisplayContext
import com.brivirel.android.web.AppConfigurationListenerService
import com.brivirel.android.web.WebStorage
import com.brivirel.device.info.DeviceInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@SuppressLint("CheckResult", "StaticFieldLeak")
internal object HelpManager {
    /**
     * Set only at the end of initialize; checkInitialized throws IllegalStateException while it is
     * false.
     */
    private var initialized = false
    /**
     * Set by updateConfiguration; together with initialized it gates checkReady.
     */
    private var configured = false
    private lateinit var config_: HelpConfig
    /**
     * Driven by session state events; updateHelpVersion does nothing while it is false.
     */
    private var sessionStarted = false
    private lateinit var app: Application
    var webView: WebView? = null
        private set
    private lateinit var helpWebConfig: HelpWebConfig
    var adid: String? = null
        private set
    var trackingLimited: Boolean = false
        private set
    /**
     * Written only by reloadContent, so onFileError needs a reload to have finished first, or
     * reading this lateinit throws.
     */
    private lateinit var lastHelpContentInfo: HelpContentInfo
    /**
     * Set by onPageLoaded and compared in reloadContent to avoid reloading the page that is
     * already shown.
     */
    private var loadedUrl: String? = null
    /**
     * A SupervisorJob keeps one failed coroutine, such as an advertising id lookup, from
     * cancelling the whole scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    private var reloadJob: Job? = null
    val config: HelpConfig get() {
        checkReady()
        return config_
    }
    /**
     * Lazy because app is assigned only in initialize; touching helper earlier would hit an
     * uninitialized lateinit.
     */
    private val helper by lazy {
        HelpContentSource.create(app)
    }
    val contentCallback: WebHelpClient.PageListener = HelpLoadCallback()
    /**
     * Updated with postValue, so callbacks may report from any thread.
     */
    private val mutableLoadState = MutableLiveData(HelpLoadState.NOT_LOADED)
    val loadState: LiveData<HelpLoadState> = mutableLoadState
    /**
     * Recomputed on every read, so a change in premium status changes the URL used for caching and
     * lookup.
     */
    private val helpUrl: String get() =
        helper.getDownloadUrl(helpWebConfig, isPremium)
    val isPremium: Boolean get() =
        SdkInitializer.infrastructureConfig.premiumConfiguration != PremiumConfiguration.FREE

    private var webViewFactory: WebViewFactory = DefaultWebViewFactory()



    /**
     * On API 30 and later it uses the current window bounds; earlier versions use the default
     * display size, and a fixed rectangle when that display is missing.
     */
    private val screenBounds: Rect
        get() {
            val context = app.getDisplayContext()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager.currentWindowMetrics.bounds
            } else {
                val displayManager = DisplayManagerCompat.getInstance(context)
                val currentDisplay: Display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: return Rect(0, 0, 1080, 1920)
                val screenSize = Point()
                currentDisplay.getSize(screenSize)
                Rect(0, 0, screenSize.x, screenSize.y)
            }
        }



    interface WebViewFactory {

        fun createWebView(context: Context): WebView
    }


    class DefaultWebViewFactory : WebViewFactory {

        override fun createWebView(context: Context): WebView = WebView(context)
    }

    internal data class HelpContentInfo(val assetsPath: String, val cachePath: String?)

    enum class HelpLoadState {
        LOADED,
        NOT_LOADED
    }

    class HelpLoadCallback : WebHelpClient.PageListener {
        override fun onFileError(path: String) {
            logDebug("fail to load cached resource: $path")
            // A failed cached file falls back to the bundled asset page; the state stays
            // NOT_LOADED until onPageLoaded reports the asset.
            webView?.loadUrl(lastHelpContentInfo.assetsPath)
            mutableLoadState.postValue(HelpLoadState.NOT_LOADED)
        }

        override fun onAssetError(path: String) {
            logDebug("fail to load assets: $path")
            mutableLoadState.postValue(HelpLoadState.NOT_LOADED)
        }

        override fun onPageLoaded(path: String?) {
            logDebug("help load successfully: $path")
            loadedUrl = path
            mutableLoadState.postValue(HelpLoadState.LOADED)
        }

    }


    fun initialize(app: Application, helpWebConfig: HelpWebConfig) {
        HelpManager.app = app
        HelpManager.helpWebConfig = helpWebConfig

        // The session is marked started before updateHelpVersion, which would otherwise return
        // early.
        SessionTracker.getInstance().sessionStates.subscribe {
            // 101: session started, 202: session finished
            when (it) {
                101 -> {
                    sessionStarted = true
                    updateHelpVersion()
                    AppConfigurationListenerService.start(app)
                }
                202 -> {
                    AppConfigurationListenerService.stop(app)
                    sessionStarted = false
                }
            }
        }

        // Cleared storage may remove the cached page, so the content is looked up again.
        WebStorage.addCleanupListener(object : WebStorage.CleanupListener {
            override fun onCleanup() {
                reloadContent()
            }
        })

        // Runs asynchronously, so adid and trackingLimited keep their defaults until the coroutine
        // finishes.
        initGpsAdid()

        initialized = true
        logDebug("help manager initialized")
    }

    fun initGpsAdid() {
        scope.launch {
            with(DeviceInfo) {
                trackingLimited = isLimitAdTrackingEnabled()
                // When ad tracking is limited, adid stays null.
                adid = getAdvertisingId().takeUnless { trackingLimited }
            }
        }
    }

    fun prepareWebView() {
        checkReady()
        // Double-checked: the outer test skips the lock once a view exists, and the inner test
        // stops two threads from both creating one.
        if (webView == null) {
            synchronized(this) {
                if (webView == null) {
                    setupWebView()
                }
            }
            // The first load happens only on the call that found no view.
            reloadContent()
        }
    }

    fun logDebug(msg: String) {
        Timber.tag("WebHelp").d(msg)
    }

    fun logError(t: Throwable) {
        Timber.tag("WebHelp").e(t)
    }

    fun attachWebViewClient() {
        webView?.webViewClient = WebHelpClient(app, contentCallback, emptyList())
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Synchronized
    private fun setupWebView() {
        logDebug("start setup WebView")
        try {
            // Measuring and laying out with the screen bounds gives the view a full-screen size
            // without any parent layout.
            webView = screenBounds.let { bounds ->
                webViewFactory.createWebView(app.getDisplayContext()).also {
                    it.measure(
                        View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY)
                    )
                    it.layout(0, 0, it.measuredWidth, it.measuredHeight)

                    it.settings.javaScriptEnabled = true
                    it.settings.allowFileAccess = true
                }
            }
        } catch (t: Throwable) {
            logError(t)
            logDebug("error setup WebView")
            // On failure webView stays null and no client is attached, so a later prepareWebView
            // tries again.
            return
        }

        if (::config_.isInitialized) {
            config_.helpScriptInterface?.let { scriptInterface ->
                webView?.addJavascriptInterface(scriptInterface, scriptInterface.pageName)
            }
        }

        attachWebViewClient()
        logDebug("finish setup WebView")
    }

    fun updateConfiguration(
        helpConfig: HelpConfig
    ) {
        checkInitialized()

        // The old interface is captured before config_ is replaced so that its page name can be
        // removed from the view.
        val prevScriptInterface = if (::config_.isInitialized) config_.helpScriptInterface else null
        config_ = helpConfig
        configured = true

        prevScriptInterface?.let {
            webView?.removeJavascriptInterface(it.pageName)
        }

        helpConfig.helpScriptInterface?.let { scriptInterface ->
            webView?.addJavascriptInterface(scriptInterface, scriptInterface.pageName)
            // The reload lets the page pick up the newly added JavaScript interface.
            webView?.reload()
        }

        logDebug("help configuration changed: $helpConfig")
        updateHelpVersion()
    }

    fun updateHelpVersion() {
        if (!sessionStarted) {
            logDebug("skip update help, session not started")
            return
        }
        WebStorage.updateCache(
            url = helpUrl,
            type = "help",
            version = helpWebConfig.version
        )
    }

    private fun reloadContent() {
        // Cancels the previous reload coroutine, so an older reload cannot overwrite
        // lastHelpContentInfo after a newer one starts.
        reloadJob?.cancel()
        reloadJob = scope.launch {
            // Old versions are deleted before the lookup, so the page found below belongs to the
            // current version.
            WebStorage.deleteNotActualVersions(
                type = "help",
                actualVersion = helpWebConfig.version
            )
            logDebug("start update help content info")
            val localFile: File? = WebStorage.getContentInfo(helpUrl)
                ?.localPageFile
                ?.listFiles()
                ?.find { with(HelpContentSource) { it.isIndexFile() } }

            val cachePath = if (localFile?.exists() == true) {
                "file:///${localFile.path.removePrefix("/")}"
            } else {
                null
            }

            val assetsPath: String = helper.getAssetPath(isPremium)

            lastHelpContentInfo = HelpContentInfo("file:///android_asset/$assetsPath", cachePath)
            logDebug("finish update help content info")

            // WebView calls must run on the main thread, so the coroutine switches there only to
            // load.
            withContext(Dispatchers.Main) {
                // The cached page wins when present; with no cache, the bundled asset is loaded.
                val loadUrl = lastHelpContentInfo.cachePath ?: lastHelpContentInfo.assetsPath
                if (loadedUrl != loadUrl) {
                    webView?.loadUrl(loadUrl)
                } else {
                    logDebug("skip reload page. Reason: successfully loaded: $loadUrl")
                }
            }
        }
    }

    private fun checkConfigured() {
        check(configured) {
            "Before use help module you have to configure it through call " +
                    "'updateConfiguration' method"
        }
    }

    private fun checkReady() {
        checkInitialized()
        checkConfigured()
    }

    private fun checkInitialized() {
        check(initialized) { "Help module not initialized. Check your web/web_config.json" }
    }
}
