/*
 * Handles purchase updates by sending each purchase, with the current user id, to the server
 * through RestApi. It asks BillingManager to consume a purchase only after the server reports the
 * save as successful. A failed save shows an error hint on the activity instead.
 */
package com.soldania.Billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.soldania.Http.PurchaseHandledCallback;
import com.soldania.Http.RestApi;
import com.soldania.MainActivity;
import com.soldania.Utils.UserContext;

import java.util.List;

public class BillingUpdatesListenerImpl implements BillingUpdatesListener {
    private static final String TAG = "BillingUpdatesListener";
    private final MainActivity context;
    private final UserContext userContext;
    private final RestApi restApi;
    private final BillingManager billingManager;

    public BillingUpdatesListenerImpl(MainActivity context, BillingManager billingManager) {
        this.context = context;
        this.userContext = context.application.getUserContext();
        this.restApi = new RestApi(context);
        this.billingManager = billingManager;
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

        String userId = userContext.getUserId();
        // Without a user id the whole batch is skipped. The purchases stay unconsumed, so a later
        // queryPurchases can report them again.
        if (userId == null) {
            return;
        }

        for (Purchase purchase : purchases) {
            handlePurchase(purchase, userId);
        }
    }

    private void handlePurchase(Purchase purchase, String userId) {
        PurchaseHandledCallback purchaseHandledCallback = result ->
        {
            try {
                if (result.Success) {
                    // Consuming only after a successful save keeps a purchase the server has not
                    // recorded available for another attempt on the next sync.
                    billingManager.consumeAsync(purchase);
                } else {
                    context.showHint("Ошибка сохранения платежа на сервер.");
                }
            } catch (Exception e) {
                // Exceptions from consuming or from showing the hint are logged here rather than
                // propagating out of the RestApi callback.
                Log.e(TAG, e.toString());
            }
        };
        restApi.savePurchase(purchase, userId, purchaseHandledCallback);
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult billingResult) {

    }
}
