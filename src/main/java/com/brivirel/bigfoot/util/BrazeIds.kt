/*
 * Reads the Braze device and user ids from the instance tied to the application context.
 */
package com.brivirel.bigfoot.util

import com.brivirel.android.AppContext
import com.braze.Braze

internal class BrazeIds {

    fun getBrazeDeviceId(): String? {
        return try {
            Braze.getInstance(AppContext.requireApplication()).deviceId
        } catch (e: Throwable) {
            BigFootLog.e("Unable to receive Braze device id: ${e.message}")
            null
        }
    }

    fun getBrazeUserId(): String? {
        return try {
            // A missing current user or user id gives an empty string. Null is kept for a failed
            // lookup, which is also logged.
            Braze.getInstance(AppContext.requireApplication()).currentUser?.userId ?: ""
        } catch (e: Throwable) {
            BigFootLog.e("Unable to receive Braze user id: ${e.message}")
            null
        }
    }
}
