/*
 * Chooses which bundled help page or remote help archive to load for the current locale, purchase
 * state and theme. create lists the web/help assets once, parses each help_ file name into a
 * language and a premium/theme configuration, and passes both sets to the private constructor.
 * getAssetPath and getDownloadUrl then build the same help_<language>_<type>_<theme> name from
 * detectLanguage, getPurchaseType and getThemeName, which each check the request against those
 * sets and fall back when a variant is absent.
 */
package com.brivirel.android.web.help

import android.app.Application
import com.brivirel.android.config.HelpWebConfig
import com.brivirel.android.web.utils.isDarkTheme
import java.io.File
import java.util.Locale

internal class HelpContentSource private constructor(
    private val app: Application,
    private val supportedLanguages: Set<String>,
    private val supportedConfigurations: Set<Configuration>) {

    companion object {

        private const val INDEX_NAME = "index.html"

        /**
         * Names are cut at the first dot and split at underscores, so help_DE_paid_dark.html gives
         * language DE, premium true and theme DARK. Any type other than paid counts as free, any
         * theme other than dark counts as LIGHT, and a name with fewer than four parts throws.
         */
        fun create(app: Application): HelpContentSource {
            val supportedConfigurations = mutableSetOf<Configuration>()
            val supportedLanguages = mutableSetOf<String>()

            app.assets.list("web/help")?.forEach { path ->
                if (path.startsWith("help_")) {
                    // help_<language>_<purchase type>_<theme>.<extension>
                    val components = path.split(".")[0].split("_")

                    val premium = components[2] == "paid"
                    val theme = if (components[3] == "dark") Theme.DARK else Theme.LIGHT
                    val language = components[1]

                    supportedLanguages.add(language)
                    supportedConfigurations.add(Configuration(premium, theme))
                }
            }
            val supportedConfigsDescription = supportedConfigurations.asSequence()
                .fold(StringBuilder()) { sb, config ->
                    sb.append(", {premium:${config.premium}, theme=${config.theme}}")
                }
            val supportedLanguagesDescription = supportedLanguages.asSequence()
                .fold(StringBuilder()) { sb, language ->
                    sb.append(", $language")
                }
            log("supported configurations: ${supportedConfigsDescription.toString().replace(", ", "")}")
            log("supported languages: ${supportedLanguagesDescription.toString().replace(", ", "")}")

            return HelpContentSource(app, supportedLanguages, supportedConfigurations)
        }

        fun File.isIndexFile() = isFile && name == INDEX_NAME

        private fun log(message: String) = HelpManager.logDebug(message)

    }

    fun getAssetPath(premium: Boolean) = "web/help/help_${detectLanguage()}_${getPurchaseType(premium)}_${getThemeName(app)}.html"

    fun getDownloadUrl(helpWebConfig: HelpWebConfig, premium: Boolean): String {
        val language = detectLanguage()
        val purchaseType = getPurchaseType(premium)
        val themeName = getThemeName(app)
        // Uses the same three parts as getAssetPath, but points at a zip archive under the
        // configured host, app id and version.
        return "https://" + helpWebConfig.webContentHost + "/containers/" + helpWebConfig.appId + "/" + helpWebConfig.version +
                "/optimized/android/src/separate/help_" + language + "_" + purchaseType + "_" + themeName + ".zip"
    }

    private fun detectLanguage(): String {
        val locale = Locale.getDefault()
        log("system locale: $locale")

        // keep only language and country
        val truncatedLocale = Locale(locale.language, locale.country)

        // && binds tighter than ||, so zh_CN matches, and so does any zh locale with script Hans,
        // such as zh-Hans-HK.
        val isSimplifiedZh = truncatedLocale == Locale.SIMPLIFIED_CHINESE ||
                locale.language == Locale.SIMPLIFIED_CHINESE.language &&
                locale.script == "Hans"
        val isTraditionalZh = truncatedLocale == Locale.TRADITIONAL_CHINESE ||
                locale.language == Locale.TRADITIONAL_CHINESE.language &&
                locale.script == "Hant"

        log("truncated locale: $truncatedLocale")
        val detectedLanguage = when {
            isSimplifiedZh -> "ZH-HANS"
            isTraditionalZh -> "ZH-HANT"
            // Only an in locale with no country maps to ID; in_ID falls through to the else branch
            // and gives IN.
            truncatedLocale == Locale("in") -> "ID"
            else -> locale.language.uppercase(Locale.ROOT)
        }
        log("detected language: $detectedLanguage")


        // An unsupported result, such as FR when no help_FR file was bundled, becomes EN.
        return if (detectedLanguage !in supportedLanguages) {
            "EN"
        } else {
            detectedLanguage
        }
    }

    private fun getPurchaseType(premium: Boolean): String {
        val containsFreeConfiguration = supportedConfigurations.any { !it.premium }
        val containsPremiumConfiguration = supportedConfigurations.any { it.premium }
        // The caller's choice counts only when both free and paid pages exist. With only free
        // files the result is free, with only paid files it is paid, and with none it is free.
        val usePremium = if (containsFreeConfiguration && containsPremiumConfiguration) {
            premium
        } else {
            containsPremiumConfiguration
        }
        return if (usePremium) "paid" else "free"
    }

    private fun getThemeName(app: Application): String {
        val themeName = if (app.isDarkTheme()) {
            Theme.DARK
        } else {
            Theme.LIGHT
        }

        val containsDarkTheme = supportedConfigurations.any { it.theme == Theme.DARK }
        val containsLightTheme = supportedConfigurations.any { it.theme == Theme.LIGHT }
        // Same fallback as getPurchaseType: the device theme is used only when both dark and light
        // pages exist. Otherwise the single available theme is used, or light when none were
        // found.
        val themeNameWithFallback = if (containsDarkTheme && containsLightTheme) {
            themeName
        } else {
            if (containsDarkTheme) Theme.DARK else Theme.LIGHT
        }

        return if (themeNameWithFallback == Theme.LIGHT) "light" else "dark"
    }

    internal data class Configuration(val premium: Boolean, val theme: Theme)

    internal enum class Theme {
        LIGHT, DARK
    }
}
