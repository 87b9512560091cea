/*
 * Adapts the raw inventory callback into one that receives a RestoreResult, so an implementer
 * never handles an Inventory directly.
 */
package com.talrolor.clipboardcontents.billing.listeners;

import com.talrolor.clipboardcontents.billing.interfaces.InventoryListener;
import com.talrolor.clipboardcontents.billing.models.RestoreResult;
import com.talrolor.clipboardcontents.billing.util.Inventory;

/**
 * Receives the outcome of an inventory query made to restore purchases (the newer name of
 * {@link InventoryListener}).
 */
public interface RestoreListener extends InventoryListener {

    /**
     * Called after the inventory query has finished
     *
     * @param success true if the query was successful
     * @param result  the purchases found
     */
    void onRestoreFinished(boolean success, RestoreResult result);

    @Override
    default void onQueryFinished(boolean success, Inventory inventory) {
        // Builds a new RestoreResult on every call; a null inventory from a failed query becomes a
        // result whose hasPurchase is always false.
        onRestoreFinished(success, new RestoreResult(inventory));
    }
}
