/*
 * Plain holder for a product's id, formatted price and currency id.
 */
package com.soldania.Billing;

public class StoreProduct {
    public String id;
    public String priceFormatted;
    public String currencyId;
}
