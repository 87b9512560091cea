package com.talrolor.clipboardcontents.billing.interfaces;

/**
 * Interface that can be implemented to receive purchase information<br/><br/>
 * Methods:<br/>
 * <ul>
 *     <li>{@link #onPurchaseSuccessful(String)}</li>
 * </ul>
 */
public interface PurchaseListener {

    /**
     * Called when a purchase was successful
     *
     * @param itemId the id of the item being purchased
     */
    void onPurchaseSuccessful(String itemId);
}
