/*
 * Hosts a WebViewSupportFragment built from the launching intent: action "action_data" passes the
 * extra_content string directly, while "action_url" parses it as a URL first. A missing intent,
 * missing action, unknown action or malformed URL throws IllegalStateException before any fragment
 * is added. When extra_from_prefs is true, the toolbar is shown and its navigation button closes
 * the activity.
 */
package com.talrolor.clipboardcontents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdCompatActivity;
import com.talrolor.clipboardcontents.fragments.WebViewSupportFragment;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends BaseAdCompatActivity {

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_webview);
    if (getIntent() == null || getIntent().getAction() == null) {
      throw new IllegalStateException("No intent supplied");
    }
    Intent intent = getIntent();
    // Every switch branch either assigns fragment or throws, so it is non-null at the commit
    // below.
    WebViewSupportFragment fragment  = null;
    switch (intent.getAction()) {
      case "action_data" :
        fragment = WebViewSupportFragment.newInstance(intent.getStringExtra("extra_content"));
        break;

      case "action_url" :
        try {
          fragment = WebViewSupportFragment.newInstance(new URL(intent.getStringExtra("extra_content")));
        } catch (MalformedURLException e) {
          throw new IllegalStateException(e);
        }
        break;

      default:
        throw new IllegalStateException("Unknown action from intent: " + intent.getAction());
    }

    // The toolbar keeps its layout-defined state unless this extra is true.
    if (intent.getBooleanExtra("extra_from_prefs", false)) {
      Toolbar toolbar = findViewById(R.id.webview_toolbar);
      toolbar.setVisibility(View.VISIBLE);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }

    getSupportFragmentManager().beginTransaction().add(R.id.webview_fragment, fragment, WebViewSupportFragment
      .TAG).commit();
  }
}
