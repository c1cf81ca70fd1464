/*
 * Loads the SDK configuration. When the device reports a network connection it tries the server
 * copy first, and otherwise it falls back to a locally stored copy and then to the bundled
 * default. A remote config that parses is written to the session's local storage, where it becomes
 * the previous config for later offline loads. Remote JSON syntax errors are reported to the
 * server and then rethrown. Load catches every exception from the remote path and switches to the
 * local chain. All HTTP calls share one lazily built client.
 */
package com.brivirel.am4.core.remote

import android.util.Base64
import com.brivirel.am4.SessionManager
import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.am4.core.local.LocalSessionManager
import com.brivirel.am4.core.model.Config
import com.brivirel.am4.core.model.parseConfig
import com.brivirel.am4.util.AesCrypto
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.io
import com.brivirel.android.AppContext
import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import com.brivirel.device.info.DeviceInfoHolder
import com.brivirel.device.info.NetworkState
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class ConfigLoader(
    private val am4SdkConfig: AppMessagesConfig,
) {

    /**
     * Built on first use. The API key lambda reads SessionManager.config on each request rather
     * than capturing the key once.
     */
    private val httpClientLazy = lazy {
        createHttpClient {
            it.addNetworkInterceptors(
                createLoggingInterceptor(),
                UserAgentInterceptor(AppContext.requireApplication()),
                ApiKeyInterceptor { SessionManager.config.apiKey }
            )
            it.connectionSpecs(ConnectionSpecProvider.connectionSpecs)
            it.connectTimeout(10_000L, TimeUnit.MILLISECONDS)
            it.readTimeout(11_000L, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Read again on every access. With no current session, nothing is saved and no previous config
     * is found.
     */
    private val localStorage: LocalSessionManager?
        get() = SessionManager.currentSession?.localStorage

    private val httpClient: OkHttpClient
        get() = httpClientLazy.value

    suspend fun load(): Config? {
        return if (NetworkState.isConnected()) {
            try {
                // A null parse result is returned as it is here, without trying the local configs.
                getRemoteConfig()
            } catch (e: Exception) {
                AppLogger.errorWithThrowable("Remote config loading error", e)
                loadLocalConfig()
            }
        } else {
            AppLogger.warn("No network connection - load local config")
            loadLocalConfig()
        }
    }

    private suspend fun getRemoteConfig(): Config? {
        // A config URL that OkHttp cannot parse becomes an IllegalStateException, which load turns
        // into the local fallback.
        val url = getConfigUrl().toHttpUrlOrNull()
            ?: run {
                AppLogger.error("Invalid config url")
                error("Invalid config url")
            }
        val request = Request.Builder().url(url).build()

        AppLogger.debug("Started remote config loading")
        // execute blocks, so the call runs inside io. Any non-2xx response throws
        // ResponseException.
        val json = io {
            httpClient.newCall(request).execute().readBodyOrThrow()
        }
        val config = parseConfig(json)
        return if (config != null) {
            localStorage?.saveModuleProperty(PROP_PREVIOUS_CONFIG, json)
            AppLogger.debug("Valid config saved locally")
            config
        } else {
            null
        }
    }

    private fun loadLocalConfig(): Config? {
        AppLogger.debug("Started local config loading")
        // The saved remote config wins. The bundled default is used only when the saved one is
        // absent or fails to parse.
        return loadPreviousConfig() ?: loadBundledConfig()
    }

    /**
     * Any exception, including a parse failure, yields null so that the bundled config can be
     * tried next.
     */
    private fun loadPreviousConfig(): Config? = try {
        localStorage
            ?.getModuleProperty(PROP_PREVIOUS_CONFIG)
            ?.let { json ->
                json.parseConfig()
                    ?.also { AppLogger.debug("Previous config loaded:  \n${json}") }
            }
    } catch (e: Exception) {
        AppLogger.errorWithThrowable("Previous config error", e)
        null
    }

    private fun loadBundledConfig(): Config? {
        // Without a default config in AppMessagesConfig there is nothing to fall back to, and load
        // returns null.
        val json = am4SdkConfig.defaultConfig ?: return null
        return parseLocalConfig(json.toString())
            ?.also { AppLogger.debug("Local config loaded: \n${json}") }
    }

    private suspend fun parseConfig(json: String): Config? {
        return try {
            json.parseConfig().also {
                AppLogger.debug("Remote config loaded: \n${json}")
            }
        } catch (e: JsonSyntaxException) {
            // If the report itself fails, its exception propagates instead of the syntax error,
            // and load still catches either one.
            io { reportParseError(json, e.message ?: "Empty error") }
            throw e
        }
    }

    private fun parseLocalConfig(source: String): Config? = try {
        source.parseConfig()
    } catch (e: Exception) {
        AppLogger.errorWithThrowable("Unable to parse local config", e)
        null
    }

    private fun reportParseError(json: String, reason: String) {
        AppLogger.error("Config parsing error")

        // An unparsable server URL skips the report, leaving only the log line.
        val url = "${SessionManager.config.serverUrl}/api/json/failed".toHttpUrlOrNull()
            ?: run {
                AppLogger.error("Invalid config error url")
                return
            }

        val body = JsonObject().apply {
            addProperty("json", json)
            addProperty("reason", reason)
            addProperty("sdkVersion", "2.64.0")
        }.toString()
            .encryptIfNeeded()
            .toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        httpClient.newCall(request).execute().readBodyOrThrow()
    }

    private fun String.encryptIfNeeded(): String =
        if (SessionManager.config.isEncryptionEnabled) {
            // Flag 0 is Base64.DEFAULT, so the encoded text contains line breaks.
            Base64.encodeToString(AesCrypto.encrypt(this, SessionManager.config.secretKey), 0)
        } else {
            this
        }

    /**
     * With no configUrl set, serverUrl S and advertising id A give S/static/A.json.
     */
    private fun getConfigUrl(): String = SessionManager.config.configUrl
        ?: String.format("%s/static/%s.json", SessionManager.config.serverUrl, DeviceInfoHolder.getAdvertisingId())

    private fun Response.readBodyOrThrow(): String =
        if (isSuccessful) {
            body!!.string()
        } else {
            // The HTTP status message, not the body, becomes the exception message.
            throw ResponseException(code, message)
        }

    companion object {
        private const val PROP_PREVIOUS_CONFIG = "previousConfig"
    }
}
