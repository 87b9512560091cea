/*
 * Ties the clipboard-service settings screen to real effects. The service switch starts or stops
 * ClipboardService, and the boot and restore toggles enable or disable the BootReceiver and
 * ShutdownReceiver components through the package manager. The automatic-collection checkbox
 * clears a stored crash flag and picks its "off" summary from the API level and crash state. All
 * listeners are attached in onCreate after super.onCreate. Each Boolean listener returns true so
 * the new value is kept, and returns false on any other type so the change is rejected.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.widget.Toast
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.isJellyBeanMr2
import com.talrolor.clipboardcontents.logInfo
import com.talrolor.clipboardcontents.logWarning
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment
import com.talrolor.clipboardcontents.receivers.BootReceiver
import com.talrolor.clipboardcontents.receivers.ShutdownReceiver
import com.talrolor.clipboardcontents.services.ClipboardService

/**
 * Preference fragment providing settings to operate the clipboard-collection service
 */
class ClipboardPreferenceFragment : BasePreferenceFragment() {

    /**
     * These are lazy because the fragment's activity is only reachable once the fragment is
     * attached, so they must not be read before onCreate.
     */
    private val prefs by lazy { AppPreferences(activity) }
    private val packageManager by lazy { activity.packageManager }
    private val automaticCollection by lazy { findPreference(R.string.preferences_automatic_collection) as CheckBoxPreference }

    override fun getXml() = R.xml.preference_screen_clipboard_service

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        findPreference(R.string.preferences_clipboard_service_enabled).onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                if (newValue is Boolean) {
                    if (newValue) {
                        logInfo { "Starting service after it was enabled" }
                        activity.startService(Intent(activity, ClipboardService::class.java))
                        Toast.makeText(activity, R.string.toastServiceEnabled, Toast.LENGTH_SHORT).show()
                    } else {
                        logInfo { "Stopping service after it was disabled" }
                        activity.stopService(Intent(activity, ClipboardService::class.java))
                        Toast.makeText(activity, R.string.toastServiceDisabled, Toast.LENGTH_SHORT).show()
                    }
                    // Returning true lets the preference keep the new value; the start or stop
                    // call has already happened by this point.
                    true
                } else {
                    logWarning { "Wrong instance for 'Enable service' preference: " + newValue.javaClass.simpleName }
                    false
                }
            }

        // This runs on every change, whether the box is checked or cleared, so any toggle clears
        // the crash flag and resets the off-summary to the normal text for this API level.
        automaticCollection.setOnPreferenceChangeListener { preference, newValue ->
            prefs.setCrashDetected(false)
            automaticCollection.setSummaryOff(getString(if (isJellyBeanMr2())
                R.string.preferences_automatic_collection_summary_off_api18
            else
                R.string.preferences_automatic_collection_summary_off))
            true
        }

        // The crash summary takes priority. For example, if a crash was detected, the first branch
        // fails on its crash test and the second sets the crash text on any API level. If there is
        // no crash, automatic collection is off and the API is 18 or higher, the api18 text is
        // used. Otherwise the summary from the XML stays as it is.
        if (isJellyBeanMr2() && !prefs.isAutomaticCollection() && !prefs.wasCrashDetected()) {
            automaticCollection.setSummaryOff(R.string.preferences_automatic_collection_summary_off_api18)
        } else if (prefs.wasCrashDetected()) {
            automaticCollection.setSummaryOff(R.string.preferences_automatic_collection_summary_off_cmrash)
        }

        findPreference(R.string.preferences_clipboard_service_autostart).onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                if (newValue is Boolean) {
                    if (newValue) {
                        // Toggling the component's enabled state decides whether the system
                        // delivers broadcasts to BootReceiver at all. DONT_KILL_APP stops the
                        // running process from being killed by the change.
                        packageManager.setComponentEnabledSetting(
                                ComponentName(activity.packageName, BootReceiver::class.java.name),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                        logInfo { "Boot receiver enabled" }
                    } else {
                        packageManager.setComponentEnabledSetting(
                                ComponentName(activity.packageName, BootReceiver::class.java.name),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                        logInfo { "Boot receiver disabled" }
                    }
                    true
                } else {
                    logWarning { "Wrong instance for 'Start at boot' preference: " + newValue.javaClass.simpleName }
                    false
                }
            }

        findPreference(R.string.preferences_restore_clipboard).onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                if (newValue is Boolean) {
                    if (newValue) {
                        // This follows the same pattern as the boot toggle, but controls
                        // ShutdownReceiver for the restore-clipboard option.
                        packageManager.setComponentEnabledSetting(
                                ComponentName(activity.packageName, ShutdownReceiver::class.java.name),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                        logInfo { "Shutdown receiver enabled" }
                    } else {
                        packageManager.setComponentEnabledSetting(
                                ComponentName(activity.packageName, ShutdownReceiver::class.java.name),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                        logInfo { "Shutdown receiver disabled" }
                    }
                    true
                } else {
                    logWarning { "Wrong instance for 'Restore clipboard' preference: " + newValue.javaClass.simpleName }
                    false
                }
            }
    }
}
