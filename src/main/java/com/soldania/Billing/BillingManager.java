/*
 * Wraps the Play Billing client so callers can query product details, launch purchases, fetch
 * owned purchases and consume them without managing the connection. Construction connects, and
 * once setup reports OK it notifies the updates listener and queries owned in-app purchases. Every
 * request goes through executeServiceRequest. That method runs the request at once while
 * connected, and otherwise reconnects first and runs it only if that setup succeeds. Purchase
 * results from both the purchase flow and the owned-purchases query pass through
 * onPurchasesUpdated to BillingUpdatesListenerImpl, which may call back into consumeAsync.
 */
package com.soldania.Billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.soldania.MainActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to communicate with Billing library
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * The billing client response code value when billingClient is not initialized yet.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private static final String TAG = "BillingManager";
    private final Activity activity;
    private final BillingUpdatesListener billingUpdatesListener;
    private BillingClient billingClient;
    /**
     * Purchase tokens already handed to consumeAsync. The set is created lazily on first use and
     * never cleared, so each token is consumed at most once per manager.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Response code from the most recent setup attempt. It stays BILLING_MANAGER_NOT_INITIALIZED
     * until the first onBillingSetupFinished callback.
     */
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Set to true only by a setup that returned OK, and reset on disconnect. executeServiceRequest
     * reads it to decide whether to reconnect first.
     */
    private boolean isServiceConnected;

    public BillingManager(MainActivity activity) {
        Log.d(TAG, "Creating Billing client.");
        this.activity = activity;
        this.billingUpdatesListener = new BillingUpdatesListenerImpl(activity, this);
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        Log.d(TAG, "Starting setup.");
        // The callback runs only after setup returns OK and the flag has been set. When it calls
        // queryPurchases, the query therefore runs directly without a second connection attempt.
        startServiceConnection(() -> {
            // Notifying the listener that billing client is ready
            billingUpdatesListener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // A null list with OK is only logged, like any unexpected code. Only OK with a list
        // reaches the listener, which saves each purchase and may consume it.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    /**
     * If the service is disconnected and reconnection does not return OK, the purchase flow is not
     * launched and the caller is not told.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails) {
        executeServiceRequest(() -> {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            billingClient.launchBillingFlow(activity, purchaseParams);
        });
    }


    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The connection is ended and the client dropped only when the client reports ready. Once
        // the client is null, the query runnables in this class return early.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * The response goes straight to the caller's listener. The runnable re-checks billingClient
     * because it may run later, after a reconnect.
     */
    public void querySkuDetailsAsync(List<String> allowedSkus, String skuType, SkuDetailsResponseListener skuDetailsResponseListener) {
        Runnable queryRequest = () -> {

            if (billingClient == null)
                return;

            // Query the sku details async
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(allowedSkus).setType(skuType).build();

            billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);
        };

        executeServiceRequest(queryRequest);
    }

    /**
     * Deduplicates by purchase token. For example, if the purchase flow and a later queryPurchases
     * both report the same purchase, the second call returns before any request is made.
     */
    public void consumeAsync(Purchase purchase) {
        final String purchaseToken = purchase.getPurchaseToken();
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request is sent, so it stays marked even if the consume
        // fails or reconnection drops the request.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = (billingResult, consumedToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingUpdatesListener.onConsumeFinished(purchase, billingResult);
            }
        };

        // Creating a runnable from the request to run it once the service is connected
        Runnable consumeRequest = () -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

            billingClient.consumeAsync(consumeParams, onConsumeListener);
        };

        executeServiceRequest(consumeRequest);
    }

    /**
     * Fetches owned in-app purchases, not subscriptions, and feeds them into the same
     * onPurchasesUpdated path the purchase flow uses. As a result, purchases that are still
     * unconsumed are handled again on each sync.
     */
    public void queryPurchases() {

        Runnable purchasesQueryRequest = () -> {
            if (billingClient == null) {
                return;
            }
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
                // billingClient is checked again because the result arrives asynchronously, and
                // destroy may have nulled it in between.
                if (billingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onPurchasesUpdated(billingResult, purchases);
                } else {
                    Log.w(TAG, "Billing client was null or result code (" + billingResult.getResponseCode() + ") was bad - quitting");
                }
            });
        };
        executeServiceRequest(purchasesQueryRequest);
    }


    /**
     * Each call starts a new connection attempt with its own success callback. executeOnSuccess
     * runs only when setup returns OK; otherwise it is dropped without retry.
     */
    public void startServiceConnection(Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(BillingManager.TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Recorded after the success callback has run, so code inside executeOnSuccess
                // still sees the previous value.
                billingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here. The next request through executeServiceRequest
                // triggers the reconnection.
                isServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, reconnect and run the request on success.
            startServiceConnection(runnable);
        }
    }
}
