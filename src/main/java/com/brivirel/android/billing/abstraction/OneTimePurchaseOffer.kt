package com.brivirel.android.billing.abstraction

/**
 * Represents an offer made available to the user to purchase a one-time product.
 *
 * @param priceAmountMicros Price of the product in smallest units, e.g. 3990000 for price "$3.99".
 * Value is a number that is 1,000,000 times the price amount, i.e. 1.0 CAD will be represented as
 * 1,000,000.
 *
 * @param currencyCode Currency code (ISO 4217 format) of the price, e.g. "USD".
 *
 * @param formattedPrice Formatted price of the item including its currency sign, such as "$3.99".
 */
data class OneTimePurchaseOffer(
    val priceAmountMicros: Long,
    val currencyCode: String,
    val formattedPrice: String,
) {
    /** Just the currency symbol/sign for the price, e.g. "$". */
    val currencySymbol: String
        get() = digitsAndSeparatorsPattern
            .matcher(formattedPrice)
            .replaceAll("")

    /**
     * Returns the numeric value of the price in standard unit, such as dollars.  This is a
     * convenience method when you don't need the exact price represented in micros.  It must not
     * be used for billing calculations, as it may round the price.
     */
    val priceAmount: Double
        get() = priceAmountMicros / 1_000_000.0

    /** Just the digits portion of the price, e.g. "3.99". */
    val priceDigits: String
        get() = nonDigitsPattern
            .matcher(formattedPrice)
            .replaceAll("")
}
