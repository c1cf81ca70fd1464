@file:JvmName("VersionStringComparationRuleKt")

package com.brivirel.am4.core.model.rule

import com.brivirel.am4.util.AppLogger
import com.brivirel.android.support.VersionNameConverter

/**
 * Parses the specified version name safely by ignoring exceptions and logging instead.
 */
internal fun VersionNameConverter.getNumericalVersionSafely(versionName: String): Int {
    // Any parsing exception is logged and turned into 0, so a malformed version name never stops
    // rule evaluation.
    return try {
        getNumericalVersion(versionName)
    } catch (e: Exception) {
        AppLogger.errorWithThrowable("Incorrect version format: version=$versionName", e)
        0
    }
}
