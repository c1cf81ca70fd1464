/*
 * Monetary purchase event named "Checkout Complete". Every argument passes unchanged to
 * MonetaryPurchaseEvent, which records product, screen, source, currency, value and product name.
 */
package com.brivirel.android.event.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckoutCompleteEvent extends MonetaryPurchaseEvent {

    public CheckoutCompleteEvent(@NonNull String productId, @NonNull String screenId, @NonNull String source,
                                 @Nullable String productName, @NonNull String currency, double value) {
        super("Checkout Complete", productId, screenId, source, productName, currency, value);
    }
}
