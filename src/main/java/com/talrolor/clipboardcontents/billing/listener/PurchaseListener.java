/*
 * Bridges the base callback name to onPurchase, so an implementer writes only onPurchase and still
 * satisfies the base interface.
 */
package com.talrolor.clipboardcontents.billing.listener;

/**
 * Hears of a successful purchase (the newer name of
 * {@link com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener}).
 */
public interface PurchaseListener extends com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener {

    /**
     * Called when a purchase was successful
     *
     * @param sku the id of the item purchased
     */
    void onPurchase(String sku);

    /**
     * Default forwarding: an implementer that overrides this method bypasses onPurchase.
     */
    @Override
    default void onPurchaseSuccessful(String itemId) {
        onPurchase(itemId);
    }
}
