/*
 * Reads the Firebase Analytics app instance id as a suspend call: the completion listener of the
 * id task resumes the coroutine with the id on success and with null when the task failed.
 */
package com.brivirel.bigfoot.util

import com.brivirel.android.AppContext
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class AppInstanceIdFetcher {
    suspend fun getAppInstanceId(): String? = suspendCoroutine { continuation ->
        runCatching {
            FirebaseAnalytics.getInstance(AppContext.requireApplication()).appInstanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        continuation.resume(task.result)
                    } else {
                        continuation.resume(null)
                    }
                }
        }
    }
}
