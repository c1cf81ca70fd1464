package com.brivirel.device.info

import android.os.Build

/**
 * Version of the operating system.
 */
object OsInfo {
    fun osVersion(): String = Build.VERSION.RELEASE
}
