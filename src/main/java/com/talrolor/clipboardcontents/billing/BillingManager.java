/*
 * Wraps the base billing helper so that the upgrade item is also saved locally whenever it is
 * bought or restored. Every purchase and every inventory query passes one of two internal
 * listeners to the helper together with the caller's listener. A purchase stores the device time
 * of the callback. A restore stores the purchase time that the inventory reports.
 */
package com.talrolor.clipboardcontents.billing;

import android.app.Activity;

import com.talrolor.clipboardcontents.billing.interfaces.InventoryListener;
import com.talrolor.clipboardcontents.billing.listeners.RestoreListener;
import com.talrolor.clipboardcontents.billing.util.Inventory;
import com.talrolor.clipboardcontents.util.UpgradeStore;

/**
 * The newer name of {@link BillingServiceHelper}: startSetup binds, launchPurchase buys, queryInventory
 * looks up the purchases, dispose unbinds. A purchase or restore of the upgrade that the billing
 * service reports is stored in {@link UpgradeStore} before the listeners hear of it.
 */
public class BillingManager extends BillingServiceHelper {
    /**
     * One request code for every purchase this class launches; it is package-private so other
     * billing classes can read it.
     */
    static final int PURCHASE_REQUEST_CODE = 10001;

    /**
     * Fully qualified because this file uses PurchaseListener types from three different packages.
     */
    private final com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener upgradePurchased =
            new com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener() {
                @Override
                public void onPurchaseSuccessful(String itemId) {
                    if ("upgrade_to_full_version".equals(itemId)) {
                        // The success callback carries no purchase time, so the device clock at
                        // the moment of the callback is stored instead.
                        UpgradeStore.saveUpgrade(mActivity, System.currentTimeMillis());
                    }
                }
            };

    private final InventoryListener upgradeRestored = new InventoryListener() {
        @Override
        public void onQueryFinished(boolean success, Inventory inventory) {
            // The null check covers a failed query that delivers no inventory, and only the
            // upgrade item is saved.
            if (success && inventory != null && inventory.hasPurchase("upgrade_to_full_version")) {
                UpgradeStore.saveUpgrade(mActivity,
                        inventory.getPurchase("upgrade_to_full_version").getPurchaseTime());
            }
        }
    };

    public BillingManager(Activity activity) {
        super(activity);
    }

    public void startSetup() {
        bindService();
    }

    public void launchPurchase(String sku,
                               com.talrolor.clipboardcontents.billing.listener.PurchaseListener listener) {
        // The overloads differ in the listener package they accept; this one takes no ads
        // controller.
        purchaseItem(sku, PURCHASE_REQUEST_CODE, upgradePurchased, listener);
    }

    public void launchPurchase(String sku, AdVisibilityController ads,
                               com.talrolor.clipboardcontents.billing.listeners.PurchaseListener listener) {
        // The ads controller is passed next to the caller's listener; it implements the same
        // purchase interface and hides the ads when the upgrade is bought.
        purchaseItem(sku, PURCHASE_REQUEST_CODE, upgradePurchased, ads, listener);
    }

    public void queryInventory(RestoreListener listener) {
        // The internal restore listener comes first, and the caller's RestoreListener receives the
        // wrapped result.
        queryInventoryWhenReady(upgradeRestored, listener);
    }

    public void dispose() {
        unbindService();
    }
}
