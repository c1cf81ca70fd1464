/*
 * Monetary purchase event named "Trial Started". It forwards all its arguments unchanged to
 * MonetaryPurchaseEvent, which stores them in the event data.
 */
package com.brivirel.android.event.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TrialStartedEvent extends MonetaryPurchaseEvent {

    public TrialStartedEvent(@NonNull String productId, @NonNull String screenId, @NonNull String source,
                             @Nullable String productName, @NonNull String currency, double value) {
        super("Trial Started", productId, screenId, source, productName, currency, value);
    }
}
