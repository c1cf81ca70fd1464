/*
 * Purchase event named "Checkout Failed" that records a failure reason and, unlike the monetary
 * events, carries no currency or value.
 */
package com.brivirel.android.event.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckoutFailedEvent extends PurchaseEvent {

    public CheckoutFailedEvent(@NonNull String productId, @NonNull String screenId, @NonNull String source,
                               @Nullable String productName, @NonNull String reason) {
        super("Checkout Failed", productId, screenId, source);

        // The product name is written only when it is non-null, while the reason is always
        // written.
        if (productName != null) {
            data.putString("Product Name", productName);
        }

        data.putString("Reason", reason);
    }
}
