/*
 * Tracks analytics for one offer flow, sending every event under one Series of type OFFER whose id
 * is random until withId replaces it. The with* methods set the holder up fluently and return the
 * same instance. purchaseStarted stores the product sku. validation then uses that sku: it reports
 * a verification result only after a purchase has started, and for a VALID status only if the
 * verification lists that product. The offer type decides whether show and close events go out as
 * ordinary events or as errors.
 */
package com.brivirel.android.bigfoot.offer

import androidx.annotation.Keep
import com.brivirel.android.bigfoot.toValidation
import com.brivirel.android.bigfoot.toValidationUser
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.EventTracker
import com.brivirel.bigfoot.model.events.PurchaseFlow
import com.brivirel.bigfoot.model.events.validation.ValidationUser
import com.brivirel.bigfoot.model.series.Series
import com.brivirel.bigfoot.model.series.SeriesType
import org.json.JSONException
import java.util.UUID

@Keep
class BigFootOfferContextHolder {
    /**
     * Read by offerClosed and offerShown to choose the tracking channel; withType changes it.
     */
    var offerType: OfferType = OfferType.DEFAULT

    /**
     * Set only by purchaseStarted; while it is null, validation returns false without tracking
     * anything.
     */
    private var productId: String? = null

    /**
     * Passed with every event this holder sends, so all of them share one series id.
     */
    var series: Series = Series(
        id = UUID.randomUUID().toString(),
        type = SeriesType.OFFER
    )

    /**
     * Returns true when the in-app list or the subscription list of the verification has an entry
     * with the stored productId; a null purchasesVerification or null list gives false.
     */
    private fun checkResult(result: VerificationResult): Boolean {
        val inapp = result.purchasesVerification?.inapps?.firstOrNull { it.productId == this.productId }
        val subs = result.purchasesVerification?.subscriptions?.firstOrNull { it.productId == this.productId }
        return inapp != null || subs != null
    }

    fun offerClosed(name: String, screen: String) {
        // CANCEL_SURVEY offers report the close through trackError instead of trackEventName.
        when (offerType) {
            OfferType.DEFAULT -> EventTracker.trackEventName(name, screen, series)
            OfferType.CANCEL_SURVEY -> EventTracker.trackError(name, screen, series)
        }
    }

    fun offerShown(name: String, screen: String, params: Map<String, String>) {
        when (offerType) {
            OfferType.DEFAULT -> EventTracker.trackEventParams(name, params, screen, series)
            OfferType.CANCEL_SURVEY -> EventTracker.trackErrorParams(name, params, screen, series)
        }
    }

    fun purchaseFailed(
        sku: String,
        period: String,
        price: String,
        code: Int,
        message: String,
        currency: String,
        marketingContext: String,
        params: Map<String, String> = emptyMap()
    ) {
        EventTracker.trackPurchase(
            code,
            message,
            sku,
            period,
            price,
            currency,
            marketingContext,
            params,
            series
        )
    }

    fun purchaseFinished(
        sku: String,
        period: String,
        price: String,
        currency: String,
        transactionState: PurchaseFlow.Finished.TransactionState,
        transactionId: String,
        screen: String,
        params: Map<String, String> = emptyMap()
    ) {
        EventTracker.trackPurchaseDetails(
            sku,
            period,
            price,
            currency,
            transactionState,
            transactionId,
            screen,
            params,
            series
        )
    }

    fun purchaseStarted(
        productDetails: PurchaseFlow.Started.ProductDetails,
        screen: String,
        marketingContext: String,
        params: Map<String, String> = emptyMap()
    ) {
        // Must run before validation, which returns false while productId is unset.
        productId = productDetails.sku
        EventTracker.trackSubscription(
            productDetails,
            screen,
            marketingContext,
            params,
            series
        )
    }

    fun validation(
        result: VerificationResult,
        mainSubscription: SubscriptionVerification?,
        source: String
    ): Boolean {
        //no offer
        if (productId == null) {
            return false
        }
        // A VALID result without the started product is not this offer's purchase, so it is
        // skipped; results with any other status are tracked whether or not they contain it.
        if (result.status == Status.VALID && !checkResult(result)) {
            return false
        }

        EventTracker.trackValidation(
            validation = result.toValidation(mainSubscription),
            user = result.purchasesVerification?.user?.toValidationUser() ?: ValidationUser(emptyList()),
            source = source,
            series = series
        )

        // true means a validation event was sent for this offer.
        return true
    }

    fun withId(id: String): BigFootOfferContextHolder {
        // Swaps in a copy of the series with the new id; events sent after this call carry it.
        series = series.copy(id = id)
        return this
    }

    @Throws(JSONException::class)
    fun withParams(params: Map<String, String>): BigFootOfferContextHolder {
        // Writes into the current series' json in place; a JSONException from put propagates to
        // the caller.
        params.entries.forEach { e ->
            series.json.put(e.key, e.value)
        }
        return this
    }

    fun withType(screenType: OfferType): BigFootOfferContextHolder {
        offerType = screenType
        return this
    }
}
