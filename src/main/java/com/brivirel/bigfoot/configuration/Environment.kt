/*
 * The environment in which the library runs.
 */
package com.brivirel.bigfoot.configuration

import java.util.Locale

enum class Environment {
    PRODUCTION,
    DEVELOPMENT;

    /**
     * Locale.ENGLISH keeps the lowercasing locale-independent, so PRODUCTION always becomes
     * "production".
     */
    fun environmentName(): String = this.name.lowercase(Locale.ENGLISH)
}
