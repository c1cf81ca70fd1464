/*
 * Wraps the Firebase Installations id and Firebase Messaging token tasks in suspending functions.
 * Each function suspends until its task completes and then resumes with the task's result. If the
 * task failed, it resumes with null, so callers get null instead of an exception.
 */
package com.brivirel.am4.push

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal object TokenFetcher {
    suspend fun getInstallationId(): String? {
        return suspendCoroutine<String?> { continuation ->
            val installationId = FirebaseInstallations.getInstance().id
            installationId.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed task is reported as null rather than by resuming with its
                    // exception.
                    continuation.resume(null)
                    return@addOnCompleteListener
                }
                continuation.resume(task.result)
            }
        }
    }

    suspend fun getMessagingToken(): String? {
        return suspendCoroutine<String?> { continuation ->
            val firebaseInstanceId = FirebaseMessaging.getInstance().token
            firebaseInstanceId.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    continuation.resume(null)
                    return@addOnCompleteListener
                }
                continuation.resume(task.result)
            }
        }
    }
}
