package com.dormevan.android.core.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/***
 * Utility object for the battery state.
 */
internal object BatteryInfo {
    /***
     * Battery level [%] as a number [0, 100], read from the sticky battery broadcast; -1 when
     * the level is unknown.
     */
    fun getBatteryLevel(context: Context): Double {
        val status = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = status?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = status?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        return if (level < 0 || scale <= 0) -1.0 else level * 100.0 / scale
    }
}
