package com.brivirel.bigfoot.model.events

import com.brivirel.bigfoot.util.putIfNotNull
import org.json.JSONObject

/**
 * Class which represents purchase flow with all of it's stages
 */
sealed class PurchaseFlow(
    val name: String,
    val sourceScreen: String?,
    val context: Map<String, String>
) {

    /**
     * Starting purchase flow
     * @property product Details of the purchased product
     */
    data class Started(
        val product: ProductDetails,
        val screenId: String?,
        val marketingContext: Map<String, String>
    ) : PurchaseFlow(
        name = "started",
        sourceScreen = screenId,
        context = marketingContext
    ) {

        /** Details of introductory pricing */
        data class IntroductoryInfo(
            val price: String,
            val period: String?,
            val cycles: Int
        )

        /** Product details */
        data class ProductDetails(
            val sku: String,
            val period: String?,
            val priceAmountMicros: Long,
            val priceCurrencyCode: String,
            val price: String,
            val priceLocale: String,
            val originalPriceAmountMicros: Long,
            val freeTrialPeriod: String?,
            val introductoryInfo: IntroductoryInfo
        ) {

            /**
             * Convert all product details to a Json format
             */
            fun toJson(): JSONObject {
                // These keys become the PurchaseEvent data keys for the started stage, so renaming
                // one renames the reported field.
                val json = JSONObject()
                json.put("product_id", sku)
                // period and free_trial_period are left out when null, so readers of the event
                // cannot rely on them being present.
                json.putIfNotNull("period", period)
                json.put("price_amount_micros", priceAmountMicros)
                json.put("price_currency_code", priceCurrencyCode)
                json.put("price", price)
                json.put("price_locale", priceLocale)
                json.put("original_price_amount_micros", originalPriceAmountMicros)
                json.putIfNotNull("free_trial_period", freeTrialPeriod)
                // Only introductory_price_period can be null here, so introductory_price and
                // introductory_price_cycles are always written.
                json.putIfNotNull("introductory_price", introductoryInfo.price)
                json.putIfNotNull("introductory_price_period", introductoryInfo.period)
                json.putIfNotNull("introductory_price_cycles", introductoryInfo.cycles)

                return json
            }

            companion object
        }
    }

    /**
     * Finish purchase flow
     * @property productId Product id in app store
     * @property price Purchased product price
     * @property period Purchased product period
     * @property transactionId Transaction id
     */
    data class Finished(
        val productId: String,
        val price: String?,
        val period: String?,
        val transactionId: String,
        val state: TransactionState,
        val screenId: String?,
        val marketingContext: Map<String, String>
    ) : PurchaseFlow(
        name = "finished",
        sourceScreen = screenId,
        context = marketingContext
    ) {

        /**
         * The state of the purchase transaction
         */
        enum class TransactionState {
            /**
             * These names are reported as transaction_state through EnumNames.toLowerName, so
             * renaming a constant changes the reported value.
             */
            UNSPECIFIED_STATE,
            PURCHASED,
            PENDING
        }
    }

    /**
     * Failed purchase flow
     * @property productId Product id in app store
     * @property price Purchased product price
     * @property period Purchased product period
     * @property code Error code
     * @property description Error description
     */
    data class Failed(
        val productId: String?,
        val price: String?,
        val period: String?,
        val code: Int,
        val description: String?,
        val screenId: String?,
        val marketingContext: Map<String, String>
    ) : PurchaseFlow(
        name = "failed",
        sourceScreen = screenId,
        context = marketingContext
    )
}
