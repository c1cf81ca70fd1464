package com.brivirel.android.billing.abstraction

/**
 * Listener for product details.
 */
fun interface ProductDetailsCallback {

    /**
     * Called after querying SKU details.
     * @param result is the [BillingResult] of the query.
     * @param productDetails is the list of [com.brivirel.android.billing.abstraction.ProductDetails2].
     */
    fun onProductDetailsResponse(result: BillingResult, productDetails: List<ProductDetails2>)
}
