/*
 * Wires analytics on construction: it registers a config listener that copies the segment's
 * LDtrackID into a BigFoot property, attaches the Firebase, Amplitude, Adjust and state-manager
 * event consumers to BigFoot, registers an EventFilter under the Amplitude service key, and hooks
 * a permission listener into PermissionManager. The nested PermissionEventLogger mirrors each
 * permission's state as a BigFoot property and, for a request result, also tracks a
 * PermissionChangeEvent.
 */
package com.brivirel.android.logger

import android.content.Context
import com.brivirel.android.BrivirelSdk
import com.brivirel.android.AppContext
import com.brivirel.android.Segment
import com.brivirel.android.event.permission.PermissionChangeEvent
import com.brivirel.android.logger.consumer.AdjustEventConsumer
import com.brivirel.android.logger.consumer.AmplitudeEventConsumer
import com.brivirel.android.logger.consumer.EventFilter
import com.brivirel.android.logger.consumer.FirebaseEventConsumer
import com.brivirel.android.logger.consumer.StateManagerEventConsumer
import com.brivirel.android.logger.registery.AnalyticsService
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.permission.Permission
import com.brivirel.bigfoot.permission.PermissionListener
import com.brivirel.bigfoot.permission.PermissionManager

class LdTrackLogger {
    internal class PermissionEventLogger(private val context: Context) : PermissionListener {

        override fun onPermissionsChanged(permissions: List<Permission?>) {
            // Null entries in the list are skipped.
            permissions.forEach { permission ->
                permission?.let { logPermissionState(it) }
            }
        }

        override fun onPermissionResult(permission: Permission, requestCode: Int, resultCode: Int) {
            logPermissionState(permission)
            // The stored context is used to check whether the permission is currently granted when
            // building the event.
            BigFoot.trackEvent(PermissionChangeEvent(permission.name, permission.isGranted(context), resultCode, requestCode))
        }

        private fun logPermissionState(permission: Permission) {
            // The state event for the permission name is split into a key and a value for the
            // property.
            val stateEvent = BrivirelSdk.getStateEvent(permission.name).toPair()
            BigFoot.setProperty(stateEvent.first, stateEvent.second)
        }
    }

    init {
        val application = AppContext.application
        BrivirelSdk.addConfigListener {
            saveLdTrackId(it)
        }
        BigFoot.addLogger(FirebaseEventConsumer(application))
        BigFoot.addLogger(AmplitudeEventConsumer())

        BigFoot.registerProvider(AnalyticsService.AMPLITUDE.value, EventFilter())
        BigFoot.addLogger(AdjustEventConsumer())
        BigFoot.addLogger(StateManagerEventConsumer())
        PermissionManager.addListener(PermissionEventLogger(application))
    }

    private fun saveLdTrackId(config: Segment) {
        // A segment without an id leaves the property unchanged.
        config.getLdTrackId()?.run {
            BigFoot.setProperty("LDtrackID", this)
        }
    }
}
