// Stand-in for IabHelper (Google's in-app billing v3 helper) and the Play billing service behind it: setup succeeds, nothing is bought unless a test calls reportPurchase.
package com.talrolor.clipboardcontents.billing.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Setup always succeeds. A purchase flow opens the store's purchase screen (an intent no app here
 * answers) and ends without a purchase whatever result comes back; the inventory holds only what
 * {@link #reportPurchase} put there. The key is not used: there is no signature to verify.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /** What each app (by its application context) owns. */
    private static final Map<Context, Inventory> sOwned = new WeakHashMap<Context, Inventory>();
    /** The helper whose purchase flow is open. */
    private static IabHelper sPurchasing;

    private final Context mContext;
    private boolean mSetupDone = false;
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        mContext = context.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup succeeds at once and calls back before returning, while the sample helper binds to
        // the Play billing service and reports only after it connects.
        mSetupDone = true;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone();
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        // A second flow replaces the first listener without ever calling it, while the sample
        // helper refuses to start while another async operation is still running.
        mPurchaseListener = listener;
        sPurchasing = this;
        try {
            act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("ITEM_ID", sku), requestCode);
        } catch (ActivityNotFoundException e) {
            endPurchase().onIabPurchaseFinished(
                    new IabResult(IABHELPER_SEND_INTENT_FAILED, "No purchase screen"), null);
        }
    }

    /**
     * Claims the result of the open purchase flow: it ends without a purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        IabResult result;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase in the result");
        }
        endPurchase().onIabPurchaseFinished(result, null);
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        checkSetupDone();
        // This calls back on the caller's thread before returning, while the sample helper queries
        // on a worker thread and posts the result later.
        listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                owned(mContext));
    }

    public void dispose() {
        mSetupDone = false;
        if (sPurchasing == this) {
            sPurchasing = null;
        }
        mPurchaseListener = null;
    }

    /**
     * What the store does when the user pays for sku: only a test calls this. The purchase is
     * owned from now on, and the open purchase flow for sku (if any) ends with it.
     */
    public static void reportPurchase(Context context, String sku) {
        Purchase purchase = new Purchase(sku, System.currentTimeMillis());
        owned(context.getApplicationContext()).addPurchase(purchase);
        IabHelper helper = sPurchasing;
        if (helper != null && sku.equals(helper.mPurchasingSku)) {
            helper.endPurchase().onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    private static synchronized Inventory owned(Context appContext) {
        Inventory inventory = sOwned.get(appContext);
        if (inventory == null) {
            inventory = new Inventory();
            sOwned.put(appContext, inventory);
        }
        return inventory;
    }

    private OnIabPurchaseFinishedListener endPurchase() {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mPurchasingSku = null;
        if (sPurchasing == this) {
            sPurchasing = null;
        }
        return listener;
    }

    private void checkSetupDone() {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }
}
