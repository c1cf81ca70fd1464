package com.brivirel.android.config

import com.brivirel.android.AppContext
import com.brivirel.android.SdkInitializer
import com.brivirel.android.module.ModuleType

/**
 * A holder is valid when it has at least one distribution config.
 */
val ConfigHolder.isValid: Boolean
    @JvmName("isValidHolder")
    get() = !platformDistributionConfigs.isNullOrEmpty()

fun ConfigHolder.isValid(): Boolean = isValid

/**
 * Value of [key] in the app config of the current distribution type and premium configuration.
 */
fun ConfigHolder.byKey(key: String): String? =
    platformDistributionConfigs
        ?.find { it.distributionType == SdkInitializer.distributionType }
        ?.configs
        ?.find { it.premiumConfiguration == SdkInitializer.premiumConfiguration }
        ?.appConfig
        ?.params
        ?.get(key)

fun Config.isHoustonEnabled(): Boolean = houstonConfig != null

/**
 * Initializes, in the given order, each module whose initializer is in the build; the others are
 * skipped.
 */
fun Config.initModulesIfExistWithConfig(vararg modules: ModuleType) {
    modules.forEach { initModuleIfExistWithConfig(it) }
}

@JvmName("initModulesIfExist")
fun initModulesIfExistWithConfig(config: Config, vararg modules: ModuleType) =
    config.initModulesIfExistWithConfig(*modules)

fun Config.initModuleIfExistWithConfig(module: ModuleType) {
    module.moduleInitializer?.initModule(AppContext.requireApplication(), this)
}

@JvmName("initModuleIfExist")
fun initModuleIfExistWithConfig(config: Config, module: ModuleType) =
    config.initModuleIfExistWithConfig(module)
