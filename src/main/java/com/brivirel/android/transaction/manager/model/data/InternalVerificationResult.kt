/*
 * Pairs a verification Status with an optional server result; the defaults mean CANNOT_VERIFY with
 * no server result.
 */
package com.brivirel.android.transaction.manager.model.data

import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.verification.data.Status

internal data class InternalVerificationResult(
    val status: Status = Status.CANNOT_VERIFY,
    val serverVerificationResult: ServerPurchaseVerificationResult? = null
)
