/*
 * Stand-in for OpenIAB's Inventory (billing stand-in): the store's details and the owned purchases
 * for the SKUs that were asked for.
 */
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuDetails;
    private final Map<String, Purchase> purchases;

    public Inventory(Map<String, SkuDetails> skuDetails, Map<String, Purchase> purchases) {
        this.skuDetails = skuDetails;
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) { return purchases.get(sku); }

    public SkuDetails getSkuDetails(String sku) { return skuDetails.get(sku); }
}
