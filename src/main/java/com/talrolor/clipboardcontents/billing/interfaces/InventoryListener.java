package com.talrolor.clipboardcontents.billing.interfaces;

import com.talrolor.clipboardcontents.billing.util.Inventory;

/**
 * Interface that can be implemented to receive query inventory information<br/><br/>
 * Methods:<br/>
 * <ul>
 *     <li>{@link #onQueryFinished(boolean, Inventory)}</li>
 * </ul>
 */
public interface InventoryListener {

    /**
     * Called after query inventory has finished
     *
     * @param success   true if the inventory query was successful
     * @param inventory the Inventory object
     */
    void onQueryFinished(boolean success, Inventory inventory);
}
