package com.soldania.Billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener to the updates that happen when purchases list was updated or consumption of the
 * item was finished
 */
public interface BillingUpdatesListener {
    /**
     * Called when the billing client has finished its setup.
     */
    void onBillingClientSetupFinished();

    /**
     * Gets the purchase list from a successful purchase update or purchase query.
     */
    void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * Called only after a consume returned OK.
     */
    void onConsumeFinished(Purchase purchase, BillingResult billingResult);
}
