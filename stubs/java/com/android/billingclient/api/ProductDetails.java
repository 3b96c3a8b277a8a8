// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient.api).
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    private final String mProductId;
    private final String mProductType;

    ProductDetails(String productId, String productType) {
        mProductId = productId;
        mProductType = productType;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    // in-app products have no subscription offers
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();
    }
}
