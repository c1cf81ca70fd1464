/*
 * Foreground service that listens for power being connected through a UsbConnectReceiver
 * registered at runtime. A "start" intent carrying a Notification extra puts it in the foreground
 * and re-registers the receiver. Any other intent, including a null one, removes the foreground
 * state and stops the service. onDestroy unregisters the receiver, and binding returns no binder.
 */
package com.brivirel.myclockfree.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.core.app.ServiceCompat
import com.brivirel.myclockfree.receiver.UsbConnectReceiver

class UsbConnectService : Service() {

    private var usbReceiver: UsbConnectReceiver? = null

    private fun registerUsbReceiver() {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
        }
        usbReceiver = UsbConnectReceiver().also {
            registerReceiver(it, filter)
        }
    }

    private fun unregisterUsbReceiver() {
        usbReceiver?.let {
            unregisterReceiver(it)
        }
        usbReceiver = null
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        unregisterUsbReceiver()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        val notification = intent?.getParcelableExtra<Notification>("notification")
        return when {
            action == "start" && notification != null -> {
                // Unregistering first means a repeated "start" leaves exactly one registered
                // receiver.
                unregisterUsbReceiver()
                registerUsbReceiver()
                // Shows the passed notification under the fixed id 100313.
                startForeground(100313, notification)
                super.onStartCommand(intent, flags, startId)
            }
            else -> {
                // This branch is reached for other actions, for a missing notification, or for a
                // null intent after the system restarts the service.
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                stopSelf()
                START_NOT_STICKY
            }
        }
    }

    companion object {

    }
}
