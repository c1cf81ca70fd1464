package com.brivirel.android.verification

import com.brivirel.android.verification.data.VerificationResult

/**
 * Purchase verification listener.
 *
 */
interface VerificationListener {

    /**
     * Invokes when purchase verification result available.
     *
     * @param result result of validation
     */
    fun onResult(result: VerificationResult)
}
