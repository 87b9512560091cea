/*
 * Binds the clipboard settings screen's four checkboxes to side effects outside the preference
 * store. Turning the service setting on or off starts or stops ClipboardService, and the two
 * startup settings switch BootReceiver and ShutdownReceiver on or off through the PackageManager.
 * The automatic-collection entry picks its "off" summary from the API level and from a crash flag
 * kept in PreferencesHelper, both when the screen is built and when the box is toggled. Listeners
 * that expect a Boolean log any other value type to Crashlytics and return false, which rejects
 * the change.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;
import com.talrolor.clipboardcontents.receivers.BootReceiver;
import com.talrolor.clipboardcontents.receivers.ShutdownReceiver;
import com.talrolor.clipboardcontents.services.ClipboardService;
import com.talrolor.clipboardcontents.utils.Functions;

public class ClipboardPreferenceConfiguration extends BasePreferenceConfiguration {

    /** Log tag */
    static final String TAG = ClipboardPreferenceConfiguration.class.getSimpleName();

    private CheckBoxPreference mServiceEnabled;
    /**
     * Read and updated inside its own change listener to swap the "off" summary text.
     */
    CheckBoxPreference mAutomaticCollection;
    private CheckBoxPreference mServiceAutostart;
    private CheckBoxPreference mRestoreClipboard;

    public ClipboardPreferenceConfiguration(final Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mServiceEnabled = (CheckBoxPreference) findPreference(R.string.pref_clipboard_enabled);
        mAutomaticCollection = (CheckBoxPreference) findPreference(R.string.pref_clipboard_auto_collection);
        mServiceAutostart = (CheckBoxPreference) findPreference(R.string.pref_clipboard_autostart);
        mRestoreClipboard = (CheckBoxPreference) findPreference(R.string.pref_clipboard_restore);

        mServiceEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Returning true lets the checkbox store the new value; false in the else branch
                // leaves the old one in place.
                if (newValue instanceof Boolean) {
                    if ((Boolean) newValue) {
                        Log.i(TAG, "Starting service after it was enabled");
                        // Uses an explicit Intent for ClipboardService, so starting and stopping
                        // act on that one service.
                        getActivity().startService(new Intent(getActivity(), ClipboardService.class));
                        Toast.makeText(getActivity(), R.string.lng_service_started, Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i(TAG, "Stopping service after it was disabled");
                        getActivity().stopService(new Intent(getActivity(), ClipboardService.class));
                        Toast.makeText(getActivity(), R.string.lng_service_stopped, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    Crashlytics.log(Log.WARN, TAG, "Wrong instance for 'Enable service' preference: " + newValue.getClass().getSimpleName());
                    return false;
                }
            }
        });

        // One helper serves the setup below and the collection listener, which captures it.
        final PreferencesHelper preferences = new PreferencesHelper(getActivity());

        mAutomaticCollection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                // Any toggle of automatic collection clears the crash flag, so the crash summary
                // is replaced by the normal text for this API level.
                preferences.setCMCrashDetected(false);

                if (Functions.isAPI18()) {
                    mAutomaticCollection.setSummaryOff(R.string.pref_clipboard_cm_desc_api18);
                } else {
                    mAutomaticCollection.setSummaryOff(R.string.pref_clipboard_cm_desc);
                }

                // Always accepts the change, whatever the value type.
                return true;
            }
        });

        // Initial "off" summary: below API 11 the box is disabled as unavailable; on API 18 with
        // collection off and no crash the API 18 text is shown; a detected crash shows the crash
        // text; otherwise the XML summary stays. For example, API 18 with collection off and a
        // crash skips the second branch and shows the crash text.
        if (!Functions.isAPI11AndNewer()) {
            mAutomaticCollection.setSummaryOff(R.string.pref_clipboard_not_available);
            mAutomaticCollection.setEnabled(false);
        } else if (Functions.isAPI18() && !preferences.isAutomaticCollection() && !preferences.isCMCrashDetected()) {
            mAutomaticCollection.setSummaryOff(R.string.pref_clipboard_cm_desc_api18);
        } else if (preferences.isCMCrashDetected()) {
            mAutomaticCollection.setSummaryOff(R.string.pref_clipboard_cm_desc_crash);
        }

        mServiceAutostart.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if (newValue instanceof Boolean) {
                    if ((Boolean) newValue) {
                        // The enabled state is stored by the PackageManager for the receiver
                        // component itself, apart from this preference value; DONT_KILL_APP keeps
                        // the app process running while it changes.
                        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                                BootReceiver.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        Log.i(TAG, "Boot receiver enabled");
                    } else {
                        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                                BootReceiver.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        Log.i(TAG, "Boot receiver disabled");
                    }
                    return true;
                } else {
                    Crashlytics.log(Log.WARN, TAG, "Wrong instance for 'Start at boot' preference: " + newValue.getClass().getSimpleName());
                    return false;
                }
            }
        });

        // Same pattern as autostart, applied to ShutdownReceiver.
        mRestoreClipboard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                if (newValue instanceof Boolean) {
                    if ((Boolean) newValue) {
                        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                                ShutdownReceiver.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP);
                        Log.i(TAG, "Shutdown receiver enabled");
                    } else {
                        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),
                                ShutdownReceiver.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                        Log.i(TAG, "Shutdown receiver disabled");
                    }
                    return true;
                } else {
                    Crashlytics.log(Log.WARN, TAG, "Wrong instance for 'Restore clipboard' preference: " + newValue.getClass().getSimpleName());
                    return false;
                }
            }
        });
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.preferences_clipboard;
    }

    /**
     * Both helpers resolve through the current activity, so they only work while the configuration
     * has one.
     */
    final PackageManager getPackageManager() {
        return getActivity().getPackageManager();
    }

    final String getPackageName() {
        return getActivity().getPackageName();
    }
}
