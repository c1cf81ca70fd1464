/*
 * Holds the first and last install dates and whether the user is old.
 */
package com.dormevan.install

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Date

@StabilityInferred(parameters = 0)
data class InstallInfo(
    val firstInstallDate: Date,
    val lastInstallDate: Date,
    val isOldUser: Boolean,
)
