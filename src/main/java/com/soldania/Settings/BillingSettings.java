/*
 * Supplies the product SKUs offered for in-app purchase.
 */
package com.soldania.Settings;

import java.util.List;

public interface BillingSettings {
    List<String> getSkus();
}
