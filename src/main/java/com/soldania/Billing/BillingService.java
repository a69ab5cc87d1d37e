/*
 * Billing front end used by MainActivity. Construction creates a BillingManager, which connects at
 * once. init loads product details for the configured SKUs, and buy launches a purchase only after
 * those details are cached. syncPurchases and destroy delegate directly to the manager.
 */
package com.soldania.Billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.soldania.MainActivity;
import com.soldania.Settings.BillingSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingService implements IBillingService {
    private static final String TAG = "BillingService";
    private final BillingManager billingManager;
    private final BillingSettings billingSettings;
    /**
     * A single listener is kept for the service's lifetime, so buy reads the details cached by the
     * first successful init.
     */
    private final SkuDetailsResponseListenerImpl skuDetailsResponseListener = new SkuDetailsResponseListenerImpl();

    public BillingService(MainActivity context) {
        this.billingManager = new BillingManager(context);
        this.billingSettings = context.application.getBillingSettings();
    }

    @Override
    public void buy(String productId) {
        // Before any successful details response, a buy request is dropped without feedback.
        if (!skuDetailsResponseListener.inited())
            return;

        SkuDetails skuDetails = skuDetailsResponseListener.getSkuDetails(productId);
        billingManager.initiatePurchaseFlow(skuDetails);
    }

    @Override
    public void init() {
        billingManager.querySkuDetailsAsync(billingSettings.getSkus(),
                BillingClient.SkuType.INAPP,
                skuDetailsResponseListener);
    }

    @Override
    public void syncPurchases() {
        billingManager.queryPurchases();
    }

    @Override
    public void destroy() {
        billingManager.destroy();
    }

    private static class SkuDetailsResponseListenerImpl implements SkuDetailsResponseListener {

        private Map<String, SkuDetails> skuDetails;

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            int responseCode = billingResult.getResponseCode();
            // Process the result.

            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Log.w(TAG, "Unsuccessful query for type: " + billingResult.getDebugMessage() + ". Error code: " + responseCode);
                return;
            }

            // The map is filled once. Later successful responses, for example from a second init,
            // are ignored and leave the first set unchanged.
            if (inited()) {
                return;
            }

            // A null or empty list leaves the listener uninitialised, so a later init can still
            // fill it.
            if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                return;
            }

            Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

            for (SkuDetails item : skuDetailsList) {
                // Keyed by SKU id; if two entries share an id, the later one wins.
                skuDetailsMap.put(item.getSku(), item);
            }
            this.skuDetails = skuDetailsMap;
        }

        public SkuDetails getSkuDetails(String productId) {
            return skuDetails.get(productId);
        }

        public boolean inited() {
            return skuDetails != null;
        }
    }
}
