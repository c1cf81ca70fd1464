package com.brivirel.android.sessiontracker

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Runs from a session start (101) to its stop (202), so the process keeps a started service while
 * the session lasts.
 */
class SessionService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startService(Intent(context, SessionService::class.java))
        }

        @JvmStatic
        fun stop(context: Context?) {
            context?.stopService(Intent(context, SessionService::class.java))
        }
    }
}
