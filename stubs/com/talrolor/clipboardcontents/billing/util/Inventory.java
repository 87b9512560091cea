// Stand-in for Inventory of Google's in-app billing v3 helper set (see IabHelper).
package com.talrolor.clipboardcontents.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned, by SKU.
 */
public class Inventory {
    /**
     * This stub holds only purchases, while the sample Inventory also keeps SKU details.
     */
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
