// Stand-in for Purchase of Google's in-app billing v3 helper set (see IabHelper).
package com.talrolor.clipboardcontents.billing.util;

/**
 * One item bought, and when.
 */
public class Purchase {
    /**
     * This stub keeps only the SKU and the time, with no token, order ID or signature as the
     * sample Purchase has.
     */
    private final String mSku;
    private final long mPurchaseTime;

    Purchase(String sku, long purchaseTime) {
        mSku = sku;
        mPurchaseTime = purchaseTime;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }
}
