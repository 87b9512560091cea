package com.talrolor.clipboardcontents.billing;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.billing.interfaces.InventoryListener;
import com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener;
import com.talrolor.clipboardcontents.billing.util.IabHelper;
import com.talrolor.clipboardcontents.billing.util.IabResult;
import com.talrolor.clipboardcontents.billing.util.Inventory;
import com.talrolor.clipboardcontents.billing.util.Purchase;
import com.talrolor.clipboardcontents.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * "Interface" to perform actions on the BillingService from activities
 * <br/><br/>
 * Properties:<br/>
 * <ul>
 *     <li>{@link #BINDING_DELAY} - Delay to finish bindService()</li>
 *     <li>{@link #TAG} - Log tag, simple name of class</li>
 *     <li>{@link #sPerformedStartupQuery} - flag that signals if an inventory scan has already been performed</li>
 *     <li>{@link #mActivity} - reference to the activity this helper is binded to</li>
 *     <li>{@link #mDeferredQueries} - Runnables that should be executed after bindService()-finish</li>
 *     <li>{@link #mIabHelperAvailable} - flag indicating that billing is supported</li>
 *     <li>{@link #mIabHelperConnected} - flag indicating that connection is established</li>
 *     <li>{@link #mIabHelper} - IabHelper instance</li>
 * </ul>
 */
public class BillingServiceHelper {
    /**
     * The interleaving takes one piece from KEY1, then one from KEY2, and repeats. If KEY2 runs
     * out first, the rest of KEY1 is appended alone. Any KEY2 pieces left after KEY1 is exhausted
     * are dropped. For example, KEY1 [a, b, c] and KEY2 [x] give "axbc".
     */
    public static final int BINDING_DELAY = 250;

    static final String TAG = BillingServiceHelper.class.getSimpleName();
    static boolean sPerformedStartupQuery = false;

    final Activity mActivity;
    final List<Runnable> mDeferredQueries;

    boolean mIabHelperAvailable = false;
    boolean mIabHelperConnected = false;
    private IabHelper mIabHelper;

    /**
     * Constructor.<br/><br/>
     * Initializes the queue and sets {@link #mActivity}
     *
     * @param activity - activity that billing happens through
     */
    public BillingServiceHelper(final Activity activity) {
        mActivity = activity;
        mDeferredQueries = new ArrayList<Runnable>();
    }

    /**
     * Helper to purchase item
     *
     * @param sku the sku
     * @param requestCode the request code
     * @param listeners the purchase listeners
     */
    public void purchaseItem(final String sku, int requestCode, final PurchaseListener... listeners) {
        // mIabHelperConnected only becomes true after setup succeeds. Before that, mIabHelper may
        // still be null or not set up, so the user gets a toast instead of a purchase flow.
        if (!mIabHelperConnected) {
            Toast.makeText(mActivity, R.string.billing_service_unavailable_message, Toast.LENGTH_LONG).show();
            return;
        }

        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess()) {
                    // Listeners hear only of successful purchases. Passing no listeners is
                    // allowed.
                    for (PurchaseListener listener : listeners) {
                        listener.onPurchaseSuccessful(info.getSku());
                    }

                    // Only the full-version SKU gets the thank-you toast. Other successful
                    // purchases just notify the listeners.
                    boolean isFullVersionPurchase = "upgrade_to_full_version".equals(
                            info.getSku()
                    );
                    if (isFullVersionPurchase) {
                        Toast.makeText(mActivity, R.string.thank_you, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.w(BillingServiceHelper.TAG, "Failed to purchase item: "
                            + result.getMessage());
                    Toast.makeText(mActivity, R.string.purchase_error, Toast.LENGTH_LONG).show();
                }
            }
        };
        // The device's ANDROID_ID is passed as the last argument of the purchase flow.
        String userId = Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Asynchronous purchase initiating an activity that fills whole screen
        mIabHelper.launchPurchaseFlow(mActivity, sku, requestCode, purchaseFinishedListener,
                userId);
    }

    /**
     * Helper to handle activity's onActivityResult()-method
     *
     * @param requestCode   the request code
     * @param resultCode    the result code
     * @param data          the Intent object
     * @return              true when the result is handled by {@link #mIabHelper}
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while not connected are never claimed here, so the caller has to
        // handle them itself.
        if (mIabHelperConnected) {
            return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    /**
     * Helper to bind the service
     */
    public void bindService() {
        // Prepare IAB key for filling the constructor
        StringBuffer key = new StringBuffer();
        Iterator<String> key1 = Constants.Billing.KEY1.iterator();
        Iterator<String> key2 = Constants.Billing.KEY2.iterator();
        while (key1.hasNext()) {
            key.append(key1.next());
            if (key2.hasNext()) {
                key.append(key2.next());
            }
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        mIabHelper = new IabHelper(mActivity, key.toString());

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.w(BillingServiceHelper.TAG, "Failed to setup IabHelper: " + result);

                    // Handle any setup errors (3: billing unavailable)
                    if (3 == result.getResponse()) {
                        // On other setup failures, mIabHelperAvailable keeps its previous value.
                        mIabHelperAvailable = false;
                    }
                    mIabHelperConnected = false;
                } else {
                    Log.i(BillingServiceHelper.TAG, "Bound IabHelper");
                    mIabHelperAvailable = true;
                    mIabHelperConnected = true;

                    // Connected is already true at this point, so each deferred query issues a
                    // real query instead of queuing itself again. Each query is removed after it
                    // runs.
                    if (!mDeferredQueries.isEmpty()) {
                        Iterator<Runnable> i = mDeferredQueries.iterator();
                        while (i.hasNext()) {
                            // A deferred query counts as the startup query. Because the flag is
                            // static, the initial query happens once for all instances in the
                            // process.
                            sPerformedStartupQuery = true;
                            i.next().run();
                            i.remove();
                        }
                    } else if (!sPerformedStartupQuery) {
                        Log.i(BillingServiceHelper.TAG, "Performing initial query");
                        sPerformedStartupQuery = true;
                        // The startup query has no listeners, so its result is only logged on
                        // failure.
                        queryInventoryWhenReady();
                    }
                }
            }
        });
    }

    /**
     * Helper to unbind the service
     */
    public void unbindService() {
        // After unbinding, purchases show the unavailable toast and queries are queued again until
        // bindService() succeeds. mIabHelperAvailable is left unchanged.
        if (mIabHelper != null && mIabHelperConnected) {
            Log.i(BillingServiceHelper.TAG, "Unbound IabHelper");
            mIabHelper.dispose();
            mIabHelper = null;
            mIabHelperConnected = false;
        }
    }

    /**
     * Return the {@link #mIabHelperAvailable}-flag
     *
     * @return  true when billing is available
     */
    public boolean isAvailable() {
        return mIabHelperAvailable;
    }

    /**
     * Helper to query the inventory when the helper is ready
     *
     * @param listeners the query inventory listeners
     */
    public void queryInventoryWhenReady(final InventoryListener... listeners) {
        // Each call while not connected queues another entry, so repeated calls run repeated
        // queries once setup succeeds. If setup fails, the queue is kept.
        if(!mIabHelperConnected) {
            Log.i(TAG, "IabHelper not ready, queuing query request");
            mDeferredQueries.add(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Running deferred query request");
                    queryInventoryWhenReady(listeners);
                }
            });
            return;
        }

        IabHelper.QueryInventoryFinishedListener queryFinishedListener =
                new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (!result.isSuccess()) {
                            Log.w(TAG, "Failed to query inventory: " + result.getMessage());
                        }

                        for (InventoryListener listener : listeners) {
                            // Null listeners are skipped. Listeners are called on failure too,
                            // with success false.
                            if (listener != null) {
                                listener.onQueryFinished(result.isSuccess(), inventory);
                            }
                        }
                    }
                };

        // Only the full-version SKU is listed as the item to look up.
        mIabHelper.queryInventoryAsync(true,
                new ArrayList<String>(Arrays.asList("upgrade_to_full_version")),
                queryFinishedListener
        );
    }
}
