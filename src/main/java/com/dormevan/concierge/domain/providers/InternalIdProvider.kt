/*
 * Produces one internal id per call without suspending. A mocked value for the type wins;
 * otherwise ANDROID_ID is read from Settings.Secure and every other type gets a fresh random UUID.
 * Because of that, two calls for a persistent type give two different values, so a caller that
 * needs a stable id must store the first one, for example through InternalIdRepository. Failures
 * become CRITICAL errors in the INTERNAL_ID category.
 */
package com.dormevan.concierge.domain.providers

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.tryEither
import java.util.UUID

/***
 * Computes internal ids: the ANDROID_ID of the device, and new random values for the persistent
 * ids. A forced (mocked) value wins over both.
 */
interface InternalIdProvider {
    fun fetchId(idType: Id.Predefined.Internal.InternalIdType): Either<ConciergeError, Id.Predefined.Internal>

    companion object {
        fun create(context: Context, mockedIds: Map<Id.IdKey, String>): InternalIdProvider =
            object : InternalIdProvider {
                // Silences the lint warning about reading the hardware-bound ANDROID_ID.
                @SuppressLint("HardwareIds")
                override fun fetchId(idType: Id.Predefined.Internal.InternalIdType) = tryEither {
                    // A mocked value short-circuits the when, so no system read and no UUID
                    // generation happen.
                    val value = mockedIds[idType] ?: when (idType) {
                        Id.Predefined.Internal.InternalIdType.ANDROID_ID ->
                            checkNotNull(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)) { "No ANDROID_ID" }
                        else -> UUID.randomUUID().toString()
                    }
                    Id.Predefined.Internal(idType, value)
                }.mapError {
                    // The thrown exception's message and the exception itself are kept in the
                    // error.
                    ConciergeError(
                        ConciergeError.Severity.CRITICAL,
                        ConciergeError.Category.INTERNAL_ID,
                        ConciergeError.ErrorType.ID_PROVIDER,
                        it.message,
                        it,
                    )
                }
            }
    }
}
