/*
 * Wraps a Play Billing purchase and the app's user id, and turns them into a flat JSON object that
 * RestApi posts to the payment endpoint.
 */
package com.soldania.Http;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchase {
    public String Signature;
    public String OriginalJson;
    public String OrderId;
    public String UserId;
    public String Sku;

    public GooglePurchase(Purchase purchase, String userId) {
        UserId = userId;
        OrderId = purchase.getOrderId();
        OriginalJson = purchase.getOriginalJson();
        Signature = purchase.getSignature();
        // Only the first SKU of the purchase is kept.
        Sku = purchase.getSkus().get(0);
    }

    /**
     * The JSON keys match the field names exactly, so the server receives UserId, OrderId,
     * OriginalJson, Signature and Sku.
     */
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("UserId", UserId);
        jsonObject.put("OrderId", OrderId);
        jsonObject.put("OriginalJson", OriginalJson);
        jsonObject.put("Signature", Signature);
        jsonObject.put("Sku", Sku);

        return jsonObject.toString();
    }

}
