/*
 * Base for purchase events that carry a price. On top of PurchaseEvent's product, screen and
 * source fields it records currency, value and product name.
 */
package com.brivirel.android.event.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MonetaryPurchaseEvent extends PurchaseEvent {

    public MonetaryPurchaseEvent(@NonNull String name, @NonNull String productId,
                                 @NonNull String screenId, @NonNull String source,
                                 @Nullable String productName, @NonNull String currency, double value) {
        super(name, productId, screenId, source);

        data.putString("Currency", currency);
        // The double is stored as text; for example, 4.99 becomes "4.99" and 5 becomes "5.0".
        data.putString("Value", String.valueOf(value));
        putNullableString("Product Name", productName);
    }


}
