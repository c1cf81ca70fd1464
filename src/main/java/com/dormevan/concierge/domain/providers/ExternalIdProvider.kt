/*
 * Fetches one external id from Google Play services per call and stamps it with an expiry one day
 * after the call starts; a value in the mocked map for that id type replaces the fetch. The
 * advertising id is read with a blocking call on the IO dispatcher, and the app set id comes from
 * a Play services task whose callbacks resume a suspended coroutine. Any failure raised inside the
 * block reaches mapError as a throwable and becomes a WARNING ConciergeError in the EXTERNAL_ID
 * category. The provider keeps no state between calls apart from the mocked map, so every call
 * without a mock fetches again.
 */
package com.dormevan.concierge.domain.providers

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.suspendEither
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/***
 * Reads the external ids from Google Play services: the advertising id (AAID) and the app set id.
 * A forced (mocked) value wins. Each fetched id is valid for a day.
 */
interface ExternalIdProvider {
    suspend fun fetchId(idType: ExternalIdType): Either<ConciergeError, Id.Predefined.External>

    companion object {
        // One day is 86,400,000 ms, added to the current time to get each id's expiry.
        private val validityInMillis = TimeUnit.DAYS.toMillis(1)

        fun create(context: Context, mockedIds: Map<Id.IdKey, String>): ExternalIdProvider =
            object : ExternalIdProvider {
                override suspend fun fetchId(idType: ExternalIdType) = suspendEither {
                    // The expiry is taken before the fetch, so a call at time t yields t +
                    // 86,400,000 however long the fetch takes.
                    val expiration = System.currentTimeMillis() + validityInMillis
                    val mocked = mockedIds[idType]
                    when (idType) {
                        // The elvis operator skips the Play services call entirely when a mocked
                        // AAID exists.
                        ExternalIdType.AAID -> Id.Predefined.External.AAID(
                            mocked ?: withContext(Dispatchers.IO) {
                                // getAdvertisingIdInfo blocks, hence Dispatchers.IO; a null id
                                // throws IllegalStateException("No advertising id"), which ends up
                                // as the error side.
                                checkNotNull(AdvertisingIdClient.getAdvertisingIdInfo(context).id) { "No advertising id" }
                            },
                            expiration,
                        )
                        // A mocked app set id has no real scope, so it is given SCOPE_APP.
                        ExternalIdType.APP_SET_ID -> if (mocked != null) {
                            Id.Predefined.External.AppSetId(mocked, expiration, AppSetIdInfo.SCOPE_APP)
                        } else {
                            val info = appSetIdInfo(context)
                            // Unmocked ids keep the scope Play services reports.
                            Id.Predefined.External.AppSetId(info.id, expiration, info.scope)
                        }
                    }
                }.mapError {
                    // External ids are reported as WARNING, while the internal provider reports
                    // its failures as CRITICAL.
                    ConciergeError(
                        ConciergeError.Severity.WARNING,
                        ConciergeError.Category.EXTERNAL_ID,
                        ConciergeError.ErrorType.ID_PROVIDER,
                        it.message,
                        it,
                    )
                }
            }

        // Turns the task's success and failure listeners into a resume or a resumeWithException of
        // the suspended caller.
        private suspend fun appSetIdInfo(context: Context): AppSetIdInfo =
            suspendCancellableCoroutine { continuation ->
                AppSet.getClient(context).appSetIdInfo
                    .addOnSuccessListener { continuation.resume(it) }
                    .addOnFailureListener { continuation.resumeWithException(it) }
            }
    }
}
