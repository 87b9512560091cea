/*
 * Runs one in-app purchase for the full-version SKU and returns the outcome as the activity
 * result. onCreate starts billing setup and launches the purchase 250 ms later. The purchase
 * listener and onActivityResult can each finish the activity, and onDestroy disposes the billing
 * manager.
 */
package com.talrolor.clipboardcontents.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.talrolor.clipboardcontents.billing.BillingManager
import com.talrolor.clipboardcontents.billing.listener.PurchaseListener
import com.talrolor.clipboardcontents.logWarning

class UpgradeActivity : Activity() {

  private val billing by lazy {
    BillingManager(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    billing.startSetup()

    // launch the purchase after a short delay
    Handler().postDelayed({
      billing.launchPurchase("upgrade_to_full_version", object : PurchaseListener {
        override fun onPurchase(sku: String?) {
          // Only the matching SKU gives RESULT_OK; any other SKU, null included, gives
          // RESULT_CANCELED plus a warning.
          if ("upgrade_to_full_version" == sku) {
            setResult(Activity.RESULT_OK)
            finish()
          } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
            this@UpgradeActivity.logWarning { "Unexpected SKU $sku" }
          }
        }
      })
    }, 250)
  }

  override fun onDestroy() {
    billing.dispose()
    super.onDestroy()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (billing.handleActivityResult(requestCode, resultCode, data)) {
      // Only a cancelled result that billing handled finishes here.
      if (resultCode == Activity.RESULT_CANCELED) {
        setResult(Activity.RESULT_CANCELED)
        finish()
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

}
