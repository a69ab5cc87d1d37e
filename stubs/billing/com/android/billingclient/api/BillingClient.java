// Stand-in for Google Play Billing (no Play Store billing service exists here); see README.
// It answers unpaid: a billing flow pays only after a test's own call to payNextFlow().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static BillingClient latest;

    /** What the client was asked and holds, for tests to read. */
    public final List<List<SkuDetails>> skuAnswers = new ArrayList<>();
    public final List<SkuDetails> launchedFlows = new ArrayList<>();
    public final List<Purchase> owned = new ArrayList<>();
    public final List<String> consumeRequests = new ArrayList<>();
    public int purchaseQueries;

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean payNextFlow;
    private int orders;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        latest = this;
    }

    /** The client built last. */
    public static BillingClient latest() {
        return latest;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Makes the next launched flow pay for its sku. */
    public void payNextFlow() {
        payNextFlow = true;
    }

    /**
     * Answers OK at once on the calling thread, whereas the real client binds to the Play service
     * and reports setup later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        skuAnswers.add(details);
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    /**
     * Reports to the listener before returning and shows no purchase screen, while the real client
     * opens the Play purchase UI and answers the listener afterwards.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        launchedFlows.add(params.skuDetails);
        if (!payNextFlow) {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        payNextFlow = false;
        Purchase purchase = newPurchase(params.skuDetails.getSku());
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        purchaseQueries++;
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        consumeRequests.add(params.purchaseToken);
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(result(code), params.purchaseToken);
    }

    private Purchase newPurchase(String sku) {
        String orderId = "GPA.STANDIN-" + (++orders);
        String token = UUID.randomUUID().toString();
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
        try {
            return new Purchase(json, "signature-" + token);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "stand-in answer " + responseCode);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or a call to enablePendingPurchases(), which the real
         * builder rejects with an exception.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
