/*
 * Wraps a possibly null inventory and answers purchase lookups against it.
 */
package com.talrolor.clipboardcontents.billing.models;

import com.talrolor.clipboardcontents.billing.util.Inventory;

/**
 * The purchases an inventory query found. A failed query has no inventory, so it holds none.
 */
public class RestoreResult {
    private final Inventory inventory;

    public RestoreResult(Inventory inventory) {
        this.inventory = inventory;
    }

    public boolean hasPurchase(String sku) {
        // With no inventory the answer is false for every sku instead of an exception.
        return inventory != null && inventory.hasPurchase(sku);
    }
}
