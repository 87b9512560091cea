/*
 * Drives the About and Help preference screen. onCreate looks up five preferences by key and
 * writes the app version and installation id into their summaries. It then attaches click
 * listeners: one shows the licenses HTML from the assets, one opens a mail app with a message
 * filled from those summaries and device details, and one restores upgrades through the billing
 * and ad helpers of the hosting PreferencesActivity. Licenses open as a fragment on HONEYCOMB and
 * later, and as WebViewActivity before it.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;

import com.crashlytics.android.Crashlytics;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.WebViewActivity;
import com.talrolor.clipboardcontents.billing.AdHelper;
import com.talrolor.clipboardcontents.billing.BillingServiceHelper;
import com.talrolor.clipboardcontents.billing.interfaces.InventoryListener;
import com.talrolor.clipboardcontents.billing.util.Inventory;
import com.talrolor.clipboardcontents.fragments.WebViewFragment;
import com.talrolor.clipboardcontents.preferences.PreferencesActivity;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;
import com.talrolor.clipboardcontents.utils.Installation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class AboutAndHelpPreferenceConfiguration extends BasePreferenceConfiguration {

    private static final String LICENSES = "licenses.html";

    Preference mVersion;
    Preference mInstallationId;
    private Preference mLicenses;
    private Preference email;
    Preference mRestoreUpgrade;

    public AboutAndHelpPreferenceConfiguration(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before the lookups: on older platforms it adds pref_about_help, and a key
        // missing from the screen gives a null preference that fails at the setSummary or listener
        // calls below.
        super.onCreate(savedInstanceState);

        mVersion = findPreference(R.string.key_version);
        mInstallationId = findPreference(R.string.key_installation);
        mLicenses = findPreference(R.string.key_licenses);
        email = findPreference(R.string.key_email);
        mRestoreUpgrade = findPreference(R.string.key_restore);

        try {
            // Asks for no extra package details; if the app's own package cannot be found, the
            // exception is logged and the summary shows N/A instead.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion.setSummary(getString(R.string.summary_version, info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            mVersion.setSummary(getString(R.string.summary_version, "N/A"));
        }

        mInstallationId.setSummary(getString(R.string.summary_installation, Installation.id(getActivity())));

        mLicenses.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                launchLicenses();
                return true;
            }
        });

        email.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Built from the summaries set in onCreate, so the version line holds the
                // formatted summary text, not just versionName; Locale.US keeps number formatting
                // independent of the device locale.
                String extraText = String.format(
                        Locale.US,
                        "\n\n" +
                        "Environment details\n" +
                        "-------------------------------\n" +
                        "App version: %s\n" +
                        "Installation id: %s\n" +
                        "Device manufacturer: %s\n" +
                        "Device model: %s\n" +
                        "Android version: %s\n",
                        mVersion.getSummary(),
                        mInstallationId.getSummary(),
                        Build.MANUFACTURER,
                        Build.MODEL,
                        Build.VERSION.SDK_INT);

                // SENDTO with a mailto URI targets mail apps; subject and body are URI-encoded so
                // the newlines and spaces of the report survive.
                getActivity().startActivity(
                        new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("mailto:support@mail.example"
                                        + "?subject=" + Uri.encode("Clipboard + Notes")
                                        + "&body=" + Uri.encode(extraText))));
                return true;
            }
        });

        mRestoreUpgrade.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shows the in-progress summary and disables the preference while the query runs,
                // so repeated taps do not start more binds.
                mRestoreUpgrade.setSummary(R.string.summary_restore_upgrades_purchasing);
                mRestoreUpgrade.setEnabled(false);

                // The host must be a PreferencesActivity, otherwise this cast throws
                // ClassCastException.
                PreferencesActivity activity = ((PreferencesActivity) getActivity());
                final BillingServiceHelper billingHelper = activity.getBillingHelper();
                final AdHelper adHelper = activity.getAdHelper();

                billingHelper.bindService();

                // Give the billing service a moment to bind before querying
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                billingHelper.queryInventoryWhenReady(new InventoryListener() {
                                    @Override
                                    public void onQueryFinished(boolean error, Inventory inventory) {
                                        // Runs when the inventory query finishes: restores the
                                        // normal summary and hands the error flag and inventory to
                                        // the ad helper.
                                        mRestoreUpgrade.setSummary(R.string.summary_restore_upgrades);
                                        adHelper.onQueryFinished(error, inventory);
                                    }
                                });
                            }
                        }, 250);

                return true;
            }
        });
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.pref_about_help;
    }

    private PackageManager getPackageManager() {
        return getActivity().getPackageManager();
    }

    private String getPackageName() {
        return getActivity().getPackageName();
    }

    private String getString(int res, Object... args) {
        return getActivity().getString(res, args);
    }

    final void launchLicenses() {
        // Chooses by platform level because fragments exist only from HONEYCOMB on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            launchLicensesApi11();
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The action and extras carry the licenses HTML and mark the launch as coming from
            // preferences.
            intent.setAction("action_data");
            intent.putExtra("extra_content", getLicensesText());
            intent.putExtra("extra_from_prefs", true);

            getActivity().startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void launchLicensesApi11() {
        Fragment fragment = WebViewFragment.newInstance(getLicensesText());

        // Replaces the activity's whole content view and records the change on the back stack, so
        // Back returns to the preference screen; the host must have injected the FragmentManager,
        // or this call throws NullPointerException.
        getFragmentManager().beginTransaction()
                .replace(
                        android.R.id.content,
                        fragment,
                        WebViewFragment.TAG)
                .addToBackStack(WebViewFragment.TAG)
                .commit();
    }

    private String getLicensesText() {
        StringBuilder builder = new StringBuilder();

        try {
            // readLine drops line terminators, so lines are appended back to back; on an
            // IOException the error is logged and whatever text was read so far is returned,
            // possibly empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getActivity().getAssets().open(LICENSES)));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        return builder.toString();
    }
}
