package com.talrolor.clipboardcontents.activities

import android.app.Activity
import android.os.Bundle
import com.talrolor.clipboardcontents.models.Content
import com.talrolor.clipboardcontents.util.ShareUtils

/**
 * Shares the text passed in the [extraName] extra, then finishes right away.
 */
class ShareActivity : Activity() {

  companion object {
    val extraName = "text"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The extra is passed to Content.findByText as it is, and the match is shared before the
    // activity finishes.
    ShareUtils.shareContents(this, Content.findByText(this, intent.getStringExtra(extraName)))
    finish()
  }

}
