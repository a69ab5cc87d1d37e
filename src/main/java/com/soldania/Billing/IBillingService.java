/*
 * Billing operations: loading products, syncing purchases, buying a product and teardown.
 */
package com.soldania.Billing;

public interface IBillingService {
    void init();
    void syncPurchases();
    void destroy();
    void buy(String skuId);
}
