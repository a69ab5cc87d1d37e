// Stand-in for Google Play Billing (no Play Store billing service exists here); see README.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Holds only the sku; the library's SkuDetails is parsed from JSON and also gives price and
     * title.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
