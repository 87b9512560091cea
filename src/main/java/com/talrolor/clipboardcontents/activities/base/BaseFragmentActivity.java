/*
 * Gives every activity built on it the app theme, a banner ad and a billing helper. Calling any
 * form of setContentView creates the billing helper and hands it, with the ad view and the
 * disable-ads text found in the new layout, to the ad helper. Resume, pause and destroy are
 * forwarded to the ad helper, and activity results reach the billing helper first.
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
import com.talrolor.clipboardcontents.billing.AdHelper;
import com.talrolor.clipboardcontents.billing.BillingServiceHelper;
import com.talrolor.clipboardcontents.utils.Functions;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	// Members
	private AdHelper mAdHelper;
	private BillingServiceHelper mBillingServiceHelper;
	
	// Constructor
	public BaseFragmentActivity() {}
	
	// Overridables
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, ahead of any view inflation.
		Functions.setTheme(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mAdHelper is assigned only in getViewReferences, so setContentView must have run before
		// the first onResume.
		this.mAdHelper.onResume();
	}
	
	@Override
	protected void onPause() {
		// The ad helper is paused before the framework pause.
		this.mAdHelper.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		this.mAdHelper.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees the result first, and the default handling runs only when it
		// returns false.
		if (!this.mBillingServiceHelper.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		this.getViewReferences();
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.getViewReferences();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.getViewReferences();
	}
	
	// Private Methods
	private void getViewReferences() {
		// Each call builds new helpers, replacing any earlier pair; views are looked up by id in
		// the layout just set.
		this.mBillingServiceHelper = new BillingServiceHelper(this);
		this.mAdHelper = new AdHelper(this, this.mBillingServiceHelper,
				(AdView) this.findViewById(R.id.base_ad),
				(TextView) this.findViewById(R.id.base_disable_ads));
	}
	
}
