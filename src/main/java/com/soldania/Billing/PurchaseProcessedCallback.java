package com.soldania.Billing;

import com.android.billingclient.api.Purchase;

/**
 * A single-method callback that receives the purchase once it has been processed.
 */
public interface PurchaseProcessedCallback {
    /**
     * Called when the purchase has been processed successfully.
     * @param result the processed purchase
     */
    void OnSuccess(Purchase result);
}
