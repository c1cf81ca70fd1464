/*
 * Tracks one offer screen's billing funnel in BigFoot. Builder-style setup calls (withId,
 * withType, withParams, each returning this) shape a shared Series. Every later report passes that
 * same series to BigFootBillingSeries, so all events of one offer are grouped together. offerType
 * decides whether shown and closed events go out as a regular offer or as a cancel survey. Setup
 * should come before reports, because reports read the series and type at call time.
 */
package com.brivirel.android.bigfoot.offer

import androidx.annotation.Keep
import com.brivirel.android.bigfoot.BigFootMapper
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.BigFootBillingSeries
import com.brivirel.bigfoot.model.events.PurchaseFlow
import com.brivirel.bigfoot.model.events.validation.BigFootBillingUser
import com.brivirel.bigfoot.model.series.Series
import com.brivirel.bigfoot.model.series.SeriesType
import java.util.UUID

@Keep
class BigFootOfferProxyImpl : BigFootOfferProxy {

    private var productId: String? = null
    /**
     * Starts with a random UUID id, so events still share one series even when withId is never
     * called.
     */
    var series: Series = Series(UUID.randomUUID().toString(), SeriesType.OFFER)
    var offerType: OfferType = OfferType.DEFAULT

    override fun withId(id: String): BigFootOfferProxy {
        // Replaces the series with one whose id is the given id; the other fields come from the
        // current series.
        series = series.copy(id = id)
        return this
    }

    override fun withType(screenType: OfferType): BigFootOfferProxy {
        offerType = screenType
        return this
    }

    override fun withParams(params: Map<String, String>): BigFootOfferProxy {
        // Merges into the existing params, so a later call overrides an earlier value for the same
        // key.
        series.params.putAll(params)
        return this
    }

    /**
     * True when the verification lists an in-app or a subscription whose productId equals
     * productId; a null purchasesVerification gives false.
     */
    private fun checkResult(result: VerificationResult): Boolean {
        val purchasesVerification = result.purchasesVerification
        val verification = purchasesVerification?.inapps?.find { it.productId == productId }
        val subscription = purchasesVerification?.subscriptions?.find { it.productId == productId }
        return verification != null || subscription != null
    }

    override fun offerClosed(id: String, source: String) {
        when(offerType) {
            OfferType.DEFAULT -> BigFootBillingSeries.offerClosed(id, source, series)
            OfferType.CANCEL_SURVEY -> BigFootBillingSeries.cancelSurveyClosed(id, source, series)
        }
    }

    override fun offerShown(id: String, source: String, params: Map<String, String>) {
        when(offerType) {
            OfferType.DEFAULT -> BigFootBillingSeries.offerShown(id, params, source, series)
            OfferType.CANCEL_SURVEY -> BigFootBillingSeries.cancelSurveyShown(id, params, source, series)
        }
    }

    override fun purchaseFailed(code: Int, id: String, source: String) {
        BigFootBillingSeries.purchaseFailed(code, id, source, series)
    }

    override fun purchaseFinished(id: String, purchaseState: PurchaseState, source: String) {
        // Any state besides PENDING and PURCHASED is reported as UNSPECIFIED_STATE.
        val state: PurchaseFlow.Finished.PurchaseState = when(purchaseState) {
            PurchaseState.PENDING -> PurchaseFlow.Finished.PurchaseState.PENDING
            PurchaseState.PURCHASED -> PurchaseFlow.Finished.PurchaseState.PURCHASED
            else -> PurchaseFlow.Finished.PurchaseState.UNSPECIFIED_STATE
        }
        BigFootBillingSeries.purchaseFinished(id, state, source, series)
    }

    override fun purchaseStarted(product: OfferProduct, source: String) {
        throw NullPointerException()
    }

    override fun validation(result: VerificationResult, source: String): Boolean {
        // Without a productId nothing is sent and false is returned. A VALID result must also
        // contain the product; results with other statuses skip that check and are still sent.
        if (productId == null) return false
        if (result.status == Status.VALID) {
            if (!checkResult(result)) return false
        }
        // When the verification has no user, a BigFootBillingUser with an empty list is sent
        // instead.
        BigFootBillingSeries.validation(
                BigFootMapper.toValidation(result),
                result.purchasesVerification?.user?.let(BigFootMapper::toBillingUser)
                        ?: BigFootBillingUser(emptyList()),
                source,
                series)
        return true
    }
}
