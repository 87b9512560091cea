/*
 * Hosts the preference header screens under a toolbar, with ad views inserted below the platform
 * content view. The header list is pruned depending on whether ads are removed and whether rating
 * was clicked. Lifecycle callbacks start, pause and destroy the ad controller. Billing sees
 * activity results before the framework does. Any preference change requests a backup.
 */
package com.talrolor.clipboardcontents.preferences

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.billing.AdVisibilityController
import com.talrolor.clipboardcontents.billing.BillingManager
import com.talrolor.clipboardcontents.billing.listeners.PurchaseListener
import com.talrolor.clipboardcontents.activities.RateActivity
import com.talrolor.clipboardcontents.backup.BackupHelper
import com.talrolor.clipboardcontents.getEventBus
import com.talrolor.clipboardcontents.logWarning
import com.talrolor.clipboardcontents.common.PermissionsResultEvent
import com.talrolor.clipboardcontents.util.ClipboardUtils

/**
 * Activity that holds the preferences screens.
 */
class PreferencesActivity : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
	companion object {
		internal fun goBack(activity: PreferencesActivity) {
			// When a nested preference fragment is on the back stack it is popped; otherwise the
			// activity closes, so toolbar navigation behaves like back.
			if (activity.fragmentManager.backStackEntryCount > 0) {
				activity.fragmentManager.popBackStack();
			} else {
				activity.finish()
			}
		}

		internal fun prefsOf(activity: PreferencesActivity) = activity.prefs
	}

	private val prefs by lazy { AppPreferences(this) }
	val billing by lazy { BillingManager(this) }
	/**
	 * Resolved lazily because these views exist only after onCreate inserts the ad layouts;
	 * onResume is the first place that touches it.
	 */
	val ads by lazy { AdVisibilityController(
			this,
			billing,
			findViewById<View>(R.id.preferences_adview) as AdView,
			findViewById<View>(R.id.preferences_shadow_adview) as TextView) }

	override fun onCreate(bundle: Bundle?) {
		// The theme is set before super.onCreate so the views the activity creates use it.
		ClipboardUtils.applyTheme(this)

		super.onCreate(bundle)

		val content = findViewById<View>(android.R.id.content) as ViewGroup
		val parent = content.parent as ViewGroup
		// let the content fill the remaining space
		content.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F)

		// create the Toolbar
		val toolbar = LayoutInflater.from(this).inflate(R.layout.toolbar_preferences, parent, false) as Toolbar
		// Index 0 puts the toolbar above the content, while the shadow and ad views are appended
		// after it, so the content's weight of 1 fills the height between them.
		parent.addView(toolbar, 0)
		val adShadowView = layoutInflater.inflate(R.layout.preferences_shadow_adview, parent, false)
		val adView = layoutInflater.inflate(R.layout.preferences_adview, parent, false)
		parent.addView(adShadowView)
		parent.addView(adView)
		toolbar.setNavigationOnClickListener { goBack(this@PreferencesActivity) }

		// Rebuilds the header list so onBuildHeaders drops the upgrade entry.
		if (AdVisibilityController.isAdRemoved()) {
			invalidateHeaders()
		}
		// Paired with the unregister call in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(this)
	}

	override fun onResume() {
		super.onResume()
		ads.start()
	}

	override fun onPause() {
		ads.pause()
		super.onPause()
	}

	override fun onDestroy() {
		ads.destroy()
		prefs.unregisterOnSharedPreferenceChangeListener(this)
		super.onDestroy()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only results that billing does not consume reach the superclass.
		if (!billing.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data)
		}
	}

	override fun onBuildHeaders(target: MutableList<Header>) {
		super.onBuildHeaders(target)
		loadHeadersFromResource(R.xml.preference_headers, target)
		// The upgrade header is hidden once ads are removed, and the follow-us header is hidden
		// after rating was clicked.
		target.removeAll {
			(it.id == R.id.preference_group_upgrade.toLong() && AdVisibilityController.isAdRemoved()) ||
				(it.id == R.id.preference_group_follow_us.toLong() && prefsOf(this).wasRateClicked())}
	}

	override fun onHeaderClick(header: Header, position: Int) {
		when (header.id) {
			R.id.preference_group_upgrade.toLong() -> {
				billing.startSetup()
				// UpgradeRunnable launches the purchase 250 ms after setup starts, on this
				// thread's looper.
				Handler().postDelayed(UpgradeRunnable(), 250)
			}
			R.id.preference_group_follow_us.toLong() -> {
				startActivity(Intent(this, RateActivity::class.java))
			}
			else -> super.onHeaderClick(header, position)
		}
	}

	/**
	 * Only fragments named in the header XML may be loaded; any other name returns false.
	 */
	override fun isValidFragment(fragmentName: String): Boolean {
		val headers = mutableListOf<Header>()
		loadHeadersFromResource(R.xml.preference_headers, headers)
		return headers.any { it.fragment == fragmentName }
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		// The superclass is not called; the result reaches listeners only through the event bus.
		getEventBus().post(PermissionsResultEvent(requestCode, permissions, grantResults))
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
		// The key is ignored, so every change, including one with a null key, requests a backup.
		BackupHelper.requestBackup(applicationContext)
	}

	inner class UpgradeRunnable internal constructor() : Runnable {
		override fun run() {
			billing.launchPurchase("upgrade_to_full_version", ads, object: PurchaseListener {
				override fun onSkuSelected(sku: String?) {
					// A matching SKU rebuilds the headers so the upgrade entry can disappear; any
					// other SKU is only logged.
					if ("upgrade_to_full_version" == sku) {
						invalidateHeaders()
					} else {
						this@PreferencesActivity.logWarning { "Unexpected SKU: " + sku }
					}
				}
			})
		}
	}
}
