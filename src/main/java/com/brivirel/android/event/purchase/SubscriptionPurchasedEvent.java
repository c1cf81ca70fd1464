/*
 * Monetary purchase event named "Subscription Purchased". Product, screen, source, product name,
 * currency and value go unchanged to MonetaryPurchaseEvent.
 */
package com.brivirel.android.event.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SubscriptionPurchasedEvent extends MonetaryPurchaseEvent {

    public SubscriptionPurchasedEvent(@NonNull String productId, @NonNull String screenId, @NonNull String source,
                                      @Nullable String productName, @NonNull String currency, double value) {
        super("Subscription Purchased", productId, screenId, source, productName, currency, value);
    }
}
