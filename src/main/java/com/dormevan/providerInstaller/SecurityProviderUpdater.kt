/*
 * Asks Google Play services to install or update the device's security provider in the background,
 * and reports the result as a SpiderSense failable operation. The operation starts before the
 * install call, and the listener later closes it with success or with a failure noting whether the
 * error is user resolvable.
 */
package com.dormevan.providerInstaller

import android.content.Context
import android.content.Intent
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withCategory
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller

fun updateSecurityProvider(
    context: Context,
    spiderSense: SpiderSense,
) {
    val logger = spiderSense.withCategory("providerInstaller")
    val event = DebugEvent(listOf("updateSecurityProvider"))
    // Started before the async install so the listener's later outcome reports against an
    // operation already begun.
    logger.failableOperations.start(event)

    val providerInstallListener = object : ProviderInstaller.ProviderInstallListener {

        override fun onProviderInstallFailed(
            errorCode: Int,
            recoveryIntent: Intent?,
        ) {
            // Only the resolvability flag is recorded, on a copy of the start event; the recovery
            // intent is ignored.
            logger.failableOperations.failure(
                event.copy(
                    info = JsonObject().apply {
                        val googleApiAvailability = GoogleApiAvailability.getInstance()
                        putBoolean(
                            "isUserResolvable",
                            googleApiAvailability.isUserResolvableError(errorCode),
                        )
                    },
                ),
            )
        }

        override fun onProviderInstalled() {
            logger.failableOperations.success(event)
        }
    }

    ProviderInstaller.installIfNeededAsync(
        context,
        providerInstallListener,
    )
}
