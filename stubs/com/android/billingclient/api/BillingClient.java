// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not on Maven Central): a plain
// store with the members the project calls. It holds no products of its own and takes no payment: each queried product
// comes back at no price, a purchase flow ends as cancelled, and the user owns nothing (unpaid) unless a test adds a
// purchase through ownedPurchases(type).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * No check is made here, unlike Play Billing, whose build throws when no listener is set
         * or pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** What this device's store account owns, by product type. Empty: nothing is paid. */
    private static final Map<String, List<Purchase>> OWNED = new HashMap<>();

    public static synchronized List<Purchase> ownedPurchases(String productType) {
        return OWNED.computeIfAbsent(productType, type -> new ArrayList<>());
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects at once and posts OK to the main looper, unlike Play Billing, which binds to
     * the Play Store service and can fail or drop the connection later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result(int okCode) {
        return ready ? new BillingResult(okCode, "") : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * The listener runs at once on the caller's thread, unlike Play Billing, which answers later
     * on the main thread; each product comes back with only its id and type.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                purchases.addAll(ownedPurchases(params.productType));
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (ready) {
            synchronized (BillingClient.class) {
                for (Purchase purchase : ownedPurchases(params.productType)) {
                    records.add(new PurchaseHistoryRecord(purchase));
                }
            }
        }
        historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }

    /** Removes the owned purchase with the given token (a consumed item can be bought again). */
    private static synchronized Purchase take(String purchaseToken, boolean remove) {
        for (List<Purchase> purchases : OWNED.values()) {
            for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (remove) it.remove();
                    return purchase;
                }
            }
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = ready ? take(params.purchaseToken, false) : null;
        if (purchase != null) purchase.acknowledge();
        ackListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = ready ? take(params.purchaseToken, true) : null;
        consumeListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    /** The sheet opens and closes unpaid: the listener hears USER_CANCELED with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = result(BillingResponseCode.OK);
        if (launched.getResponseCode() == BillingResponseCode.OK && listener != null) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "no payment taken"), null));
        }
        return launched;
    }
}
