/*
 * Keeps the ad view and its shadow text in step with a static upgrade flag that all controllers
 * share. The constructor and start() reread the flag from UpgradeStore. A purchase or restore of
 * the upgrade item sets the flag directly and hides both views at once. start(), pause() and
 * destroy() pass lifecycle calls on to the ad view, and destroy() also disposes the billing
 * manager.
 */
package com.talrolor.clipboardcontents.billing;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talrolor.clipboardcontents.billing.interfaces.PurchaseListener;
import com.talrolor.clipboardcontents.billing.models.RestoreResult;
import com.talrolor.clipboardcontents.util.UpgradeStore;

/**
 * Shows the ad and its shadow text while no upgrade is stored, hides both once it is, and runs the
 * ad view with the activity (start, pause, destroy). Either view may be null. Hears of a purchase
 * (as a purchase listener) or of a restore ({@link #onInventoryLoaded}).
 */
public class AdVisibilityController implements PurchaseListener {
    /**
     * Static, so the last check made by any controller wins and isAdRemoved() reports it for the
     * whole process.
     */
    private static boolean sAdRemoved = false;

    private final Activity activity;
    private final BillingManager billing;
    private final AdView adView;
    private final TextView adViewShadow;
    /**
     * Guards loadAd so each controller makes one ad request; later start() calls only resume the
     * view.
     */
    private boolean adRequested = false;

    public AdVisibilityController(Activity activity, BillingManager billing, AdView adView,
                                  TextView adViewShadow) {
        this.activity = activity;
        this.billing = billing;
        this.adView = adView;
        this.adViewShadow = adViewShadow;
        // Read here as well as in start(), so isAdRemoved() is current before the first start().
        sAdRemoved = UpgradeStore.checkUpgrade(activity);
    }

    /**
     * True once the last controller made found the upgrade stored.
     */
    public static boolean isAdRemoved() {
        return sAdRemoved;
    }

    public void start() {
        // Reread on every start, so an upgrade stored elsewhere since the last start hides the ad.
        sAdRemoved = UpgradeStore.checkUpgrade(activity);
        updateVisibility();
        if (!sAdRemoved && adView != null) {
            if (!adRequested) {
                adRequested = true;
                adView.loadAd(new AdRequest.Builder().build());
            }
            // Resumed on every start, including the first one right after the load request.
            adView.resume();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Also unbinds the billing manager, so the billing manager cannot be used once this
        // controller is destroyed.
        billing.dispose();
    }

    public void onInventoryLoaded(boolean success, RestoreResult result) {
        // A failed restore, or one without the upgrade, leaves the flag as it was; this method
        // never clears it.
        if (success && result.hasPurchase("upgrade_to_full_version")) {
            sAdRemoved = true;
            updateVisibility();
        }
    }

    @Override
    public void onPurchaseSuccessful(String itemId) {
        if ("upgrade_to_full_version".equals(itemId)) {
            sAdRemoved = true;
            updateVisibility();
        }
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE, so the hidden views also give up their layout space.
        int visibility = sAdRemoved ? View.GONE : View.VISIBLE;
        if (adView != null) {
            adView.setVisibility(visibility);
        }
        if (adViewShadow != null) {
            adViewShadow.setVisibility(visibility);
        }
    }
}
