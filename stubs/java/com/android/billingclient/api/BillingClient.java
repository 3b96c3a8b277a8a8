// Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api) and the Play store behind it.
// The store sells in-app products only, answers a billing flow "user cancelled" (unpaid) unless a test's own
// call handed it a Purchase to answer with, and keeps such a purchase as owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener here is called on the caller's thread before the method returns, unlike the real
 * client, which answers asynchronously.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // the store's owned, unconsumed purchases
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static Purchase sNextFlowPurchase = null;

    // test's own call: the next billing flow is paid with this purchase
    public static void answerNextFlowWith(Purchase purchase) {
        sNextFlowPurchase = purchase;
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds even with no listener and no pending-purchases call, where the real builder
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    // the store supports the product details feature only
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(FeatureType.PRODUCT_DETAILS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (!product.getProductId().isEmpty()) {
                // Any non-empty id is found and typed inapp, whatever type was asked for; the real
                // store lists only products set up for the app.
                found.add(new ProductDetails(product.getProductId(), ProductType.INAPP));
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (!sku.isEmpty()) {
                found.add(new SkuDetails(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase paid = sNextFlowPurchase;
        sNextFlowPurchase = null;
        if (paid == null) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            // Adds the purchase even when its product is already owned; the real store answers
            // ITEM_ALREADY_OWNED then.
            sOwned.add(paid);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(paid);
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    // subscriptions are not a feature of this store
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (ProductType.INAPP.equals(params.getProductType())) {
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(sOwned));
        } else {
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED), new ArrayList<>());
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase owned : sOwned) {
            if (owned.getPurchaseToken().equals(params.getPurchaseToken())) {
                sOwned.remove(owned);
                code = BillingResponseCode.OK;
                break;
            }
        }
        listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }
}
