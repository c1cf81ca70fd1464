/*
 * Module initializer that does nothing unless the app assets contain web/web_config.json. When
 * present, it initializes WebStorage, logging any failure and carrying on, then parses that file
 * with Gson into a WebConfig. HelpManager is initialized, and on restart told to update its help
 * version, only when the config has a helpVersion.
 */
package com.brivirel.android.web

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.config.Config
import com.brivirel.android.config.WebConfig
import com.brivirel.android.ext.AppRestarter
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.web.help.HelpManager
import com.google.gson.Gson
import timber.log.Timber

@Keep
internal class WebModule : ModuleInitializer, AppRestarter {
    private lateinit var webConfig: WebConfig

    override fun initModule(application: Application, config: Config) {
        if (!isModuleSupported(application)) return
        // A WebStorage failure is only logged, so the config is still loaded and help may still
        // start.
        runCatching { WebStorage.init(application) }.exceptionOrNull()?.let {
            Timber.tag("WebModule").e(it)
        }
        webConfig = loadWebConfig(application)
        webConfig.helpVersion?.let {
            val helpConfig = webConfig.toHelpConfig(application)
            HelpManager.initialize(application, helpConfig)
        }
    }

    override fun restart(application: Application) {
        webConfig.helpVersion?.let { HelpManager.updateHelpVersion() }
    }

    private fun isModuleSupported(application: Application): Boolean {
        // assets.list can return null; the safe call then yields null, so the module counts as
        // unsupported.
        return application.assets.list(WEB_CONFIG_DIRECTORY)?.find { it == WEB_CONFIG_FILE } != null
    }

    private fun loadWebConfig(application: Application): WebConfig {
        // use closes the reader even if reading throws.
        val json = application.assets.open(WEB_CONFIG_ASSETS_PATH).bufferedReader().use { it.readText() }
        return Gson().fromJson(json, WebConfig::class.java)
    }

    companion object {
        const val WEB_CONFIG_DIRECTORY = "web"
        const val WEB_CONFIG_FILE = "web_config.json"
        const val WEB_CONFIG_ASSETS_PATH = "$WEB_CONFIG_DIRECTORY/$WEB_CONFIG_FILE"
    }
}
