package com.brivirel.android.verification.data

import androidx.annotation.Keep

/**
 * The outcome of a verification run; purchasesVerification is null when nothing was verified.
 */
@Keep
data class VerificationResult(val status: Status, val purchasesVerification: PurchasesVerification?)
