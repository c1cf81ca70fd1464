/*
 * Lets a ProductDetailsCallback receive Play's product details in the abstraction's types.
 */
package com.brivirel.android.billing.gp.listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.brivirel.android.billing.abstraction.ProductDetailsCallback
import com.brivirel.android.billing.gp.toBillingResult
import com.brivirel.android.billing.gp.toProductDetails2

/**
 * Passes Play's product details on to a [ProductDetailsCallback].
 */
internal class ProductDetailsCallbackAdapter(private val callback: ProductDetailsCallback) :
    ProductDetailsResponseListener {

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        // The result and each product are converted through toProductDetails2, and the list keeps
        // its order. An empty list stays an empty list.
        callback.onProductDetailsResponse(billingResult.toBillingResult(), productDetailsList.map { it.toProductDetails2() })
    }
}
