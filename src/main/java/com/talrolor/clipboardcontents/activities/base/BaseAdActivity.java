/*
 * Base for activities that show a banner ad. onCreate applies the app theme before the superclass
 * builds the activity. Each setContentView overload then binds the ad views and creates a
 * BillingManager and an AdVisibilityController from them. Lifecycle callbacks forward resume,
 * pause and destroy to that controller, and activity results go to the billing manager first. A
 * subclass must call a setContentView overload before onResume, because adManager stays null until
 * setupAds has run.
 */
package com.talrolor.clipboardcontents.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.billing.AdVisibilityController;
import com.talrolor.clipboardcontents.billing.BillingManager;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

public abstract class BaseAdActivity extends AppCompatActivity {
    @BindView(R.id.adview_shadow)
    protected TextView mAdViewShadow;

    @BindView(R.id.adview)
    protected AdView mAdView;

    protected BillingManager helper;
    protected AdVisibilityController adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any layout is inflated, so every view
        // built later uses it.
        ClipboardUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.start();
    }

    @Override
    protected void onPause() {
        // The controller is paused before the superclass pause, and it is also destroyed before
        // the superclass destroy.
        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing manager reports as handled stop here. Only the others reach the
        // superclass and its fragments.
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupAds();
    }
    @Override public void setContentView(View view) {
        super.setContentView(view);
        setupAds();
    }
    @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupAds();
    }

    private void setupAds() {
        // Binding has to come first, because the controller is built from the two views it fills.
        // Each setContentView call replaces helper and adManager with new instances.
        ButterKnife.bind(this);
        helper = new BillingManager(this);
        adManager = new AdVisibilityController(this, helper, mAdView, mAdViewShadow);
    }
}
