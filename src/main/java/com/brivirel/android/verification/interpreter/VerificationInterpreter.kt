/*
 * Picks one usable purchase verification from a verification result, trying subscriptions before
 * in-app purchases. The pick is computed lazily, once per instance, and only when the overall
 * status is VALID or CANNOT_VERIFY; any other status gives null. hasVerification and productId
 * both read that cached pick, so subclasses can override them on top of the same selection.
 */
package com.brivirel.android.verification.interpreter

import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult

open class VerificationInterpreter(verificationResult: VerificationResult) : VerificationInterpreterBase(verificationResult) {
    /**
     * Кэшированное Verification для обработки
     */
    private val lazyVerification = lazy {
        // Any other overall status skips the search, so hasVerification is false and productId is
        // null.
        if(verificationResult.status == Status.VALID || verificationResult.status == Status.CANNOT_VERIFY)
            findVerification(verificationResult)
        else
            null
    }

    protected val verification
        get() = lazyVerification.value

    /**
     * In-app purchases are searched only if there is no subscriptions list or none of its entries
     * is usable.
     */
    private fun findVerification(verificationResult: VerificationResult): Verification? =
            verificationResult.purchasesVerification?.subscriptions?.firstOrNull { it.isUsable }
                    ?: verificationResult.purchasesVerification?.inapps?.firstOrNull { it.isUsable }

    open fun hasVerification() = verification != null

    /**
     * Since && binds tighter than ||, a CANNOT_VERIFY entry counts as usable whether or not it is
     * active, while a VALID entry must also be active.
     */
    protected val Verification.isUsable
        get() = validationStatus == Status.VALID && isActive || validationStatus == Status.CANNOT_VERIFY

    open val productId
        get() = verification?.productId
}
