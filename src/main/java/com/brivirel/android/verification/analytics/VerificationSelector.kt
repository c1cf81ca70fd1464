package com.brivirel.android.verification.analytics

import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult

/**
 * Selector for [VerificationResult]
 *
 * Selects the latest purchased product that is either [Status.VALID] or [Status.CANNOT_VERIFY],
 * looking at subscriptions first and then at in-app purchases.
 */
open class VerificationSelector : VerificationPicker {

    /**
     * Performs selection of a [Verification] element from [VerificationResult]
     *
     * @param previousProductId product id from previous verification session
     * @param verificationResult validation result
     * @return selected [Verification] element or `null` if nothing is selected.
     */
    override fun select(previousProductId: String, verificationResult: VerificationResult): Verification? {
        // previousProductId is ignored here. Subclasses can override select and still reuse
        // findLatestValid.
        return findLatestValid(verificationResult)
    }

    /**
     * Subscriptions take priority. An in-app purchase is returned only when no subscription is
     * VALID or CANNOT_VERIFY. A null purchasesVerification gives null.
     */
    protected fun findLatestValid(verificationResult: VerificationResult): Verification? {
        val subscriptioinVerification =
            verificationResult.purchasesVerification?.subscriptions?.sortedWith(
                BuyTimeComparator()
            )?.find {
                it.validationStatus == Status.VALID
                        || it.validationStatus == Status.CANNOT_VERIFY
            }
        return subscriptioinVerification ?: verificationResult.purchasesVerification?.inapps?.sortedWith(
            BuyTimeComparator()
        )
            ?.find {
                it.validationStatus == Status.VALID
                        || it.validationStatus == Status.CANNOT_VERIFY
            }
    }

    /**
     * Sorts newest first, so find returns the most recent match. For example, buyTimes 100, 300,
     * 200 sort to 300, 200, 100.
     */
    class BuyTimeComparator: Comparator<Verification> {

        override fun compare(o1: Verification, o2: Verification): Int {
            val dataO1 = o1.data
            val dataO2 = o2.data
            // An entry without data compares equal to every other entry.
            if (dataO1 != null && dataO2 != null) {
                if (dataO1.buyTime == dataO2.buyTime) return 0
                return if (dataO1.buyTime < dataO2.buyTime) 1 else -1
            }
            return 0
        }
    }
}
