/*
 * Same role as BaseAdActivity, but on FragmentActivity and without view binding. The theme is
 * applied before creation. Every setContentView overload builds a BillingManager and an
 * AdVisibilityController from the ad views found in the new layout. Resume, pause and destroy go
 * to the controller, and billing gets the first chance at activity results. Both objects are
 * private and are null until a content view is set, so subclasses must call setContentView before
 * onResume and cannot reach the billing manager themselves.
 */
package com.talrolor.clipboardcontents.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.billing.AdVisibilityController;
import com.talrolor.clipboardcontents.billing.BillingManager;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

public abstract class BaseAdCompatActivity extends FragmentActivity {
    private BillingManager helper;
    private AdVisibilityController adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ClipboardUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.start();
    }

    @Override
    protected void onPause() {
        adManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the billing manager does not handle are passed on to the superclass.
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupAds();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupAds();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupAds();
    }

    private void setupAds() {
        helper = new BillingManager(this);
        // The views are looked up in the layout just set. Unlike the binding in BaseAdActivity, an
        // absent id is not reported here: findViewById returns null and that null is passed on.
        adManager = new AdVisibilityController(this, helper, (AdView) findViewById(R.id.adview),
                (TextView) findViewById(R.id.adview_shadow));
    }
}
