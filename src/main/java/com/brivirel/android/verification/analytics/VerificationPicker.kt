package com.brivirel.android.verification.analytics

import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult

/**
 * A contract for classes that know how to pick
 *  [Verification] element from [VerificationResult].
 */
interface VerificationPicker {
    /**
     * Performs selection of a [Verification] element from [VerificationResult]
     *
     * @param previousProductId product id from previous verification session
     * @param verificationResult validation result
     * @return selected [Verification] element or `null` if nothing is selected.
     */
    fun select(previousProductId: String, verificationResult: VerificationResult): Verification?
}
