/*
 * Records that the rate entry was used, tries to open the store page for this package, and then
 * closes without showing a screen of its own.
 */
package com.talrolor.clipboardcontents.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.preferences.AppPreferences;

/**
 * Opens this app's store page to rate it. Once opened, the drawer and the settings stop offering
 * the rate entry.
 */
public final class RateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the launch, so the entry counts as used even when no app can open the
        // link.
        new AppPreferences(this).markRateClicked();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // A missing store app is only logged, and the activity still finishes below.
            ClipUtilsKt.logException(e);
        }
        // Reached on both paths, so the activity never stays open.
        finish();
    }
}
