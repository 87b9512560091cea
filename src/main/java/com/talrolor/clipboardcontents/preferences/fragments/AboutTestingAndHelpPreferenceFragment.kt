/*
 * Builds the about, testing and help screen. onCreate fills the version and installation id
 * summaries, then wires click listeners that open asset HTML in a WebViewFragment, compose a
 * support email, or restore an upgrade. The three lazily found preferences are shared between
 * onCreate and those listeners, which read or rewrite their summaries later. The restore flow
 * needs the host to be a PreferencesActivity, whose billing and ads objects it drives.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.billing.listeners.RestoreListener
import com.talrolor.clipboardcontents.billing.models.RestoreResult
import com.talrolor.clipboardcontents.fragments.WebViewFragment
import com.talrolor.clipboardcontents.logException
import com.talrolor.clipboardcontents.preferences.PreferencesActivity
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment
import com.talrolor.clipboardcontents.util.InstallationId
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

class AboutTestingAndHelpPreferenceFragment : BasePreferenceFragment() {

    /**
     * These lazy lookups only succeed after the base onCreate has called
     * addPreferencesFromResource, so they must not be read before super.onCreate.
     */
    private val version by lazy { findPreference(R.string.preferences_version) }
    private val installationId by lazy { findPreference(R.string.preferences_installation_id) }
    private val restoreUpgrade by lazy { findPreference(R.string.preferences_restore_upgrade) }

    override fun getXml() : Int = R.xml.preference_screen_about_testing_and_help

    override fun onCreate(bundle : Bundle?) {
        super.onCreate(bundle)

        // preference : version
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // versionName from the package manager goes into the summary format string.
        version.summary = getString(R.string.preferences_version_summary, packageInfo.versionName)

        // preference : installation id
        installationId.summary = getString(R.string.preferences_installation_id_summary, InstallationId.getInstallationId(activity))

        // preference : licenses
        findPreference(R.string.preferences_licenses).onPreferenceClickListener = Preference.OnPreferenceClickListener { launchLicenses(); true }

        // preference : contributors
        findPreference(R.string.preferences_contributors).onPreferenceClickListener = Preference.OnPreferenceClickListener { launchContributors(); true }

        // preference : email dev
        findPreference(R.string.preferences_email_dev).onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // email address
            val email = "contact@devmail.example"

            // email subject
            val subjectEncoded = Uri.encode("Clipboard + Notes")

            // email body
            // Locale.US keeps the formatting the same on every device. The body reuses the version
            // and installation id summaries, so it repeats whatever those rows show.
            val body = String.format(
                    Locale.US,
                    "\n\nEnvironment details\n-------------------------------\nApp version: %s\nInstallation id: %s\nDevice manufacturer: %s\nDevice model: %s\nAndroid version: %s\n",
                    version.summary,
                    installationId.summary,
                    Build.MANUFACTURER,
                    Build.MODEL,
                    Build.VERSION.SDK_INT)
            // Subject and body are encoded separately so newlines and punctuation survive inside
            // the mailto query string.
            val bodyEncoded = Uri.encode(body)

            // start the email client
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email?subject=$subjectEncoded&body=$bodyEncoded"))
            activity.startActivity(intent)
            // Returning true marks the click as handled.
            true
        }

        restoreUpgrade.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The row is disabled here and nothing re-enables it in the callback, so further taps
            // do nothing until the screen is created again.
            restoreUpgrade.summary = getString(R.string.preferences_restore_upgrade_summary_ongoing)
            restoreUpgrade.isEnabled = false
            // The cast requires the host activity to be a PreferencesActivity; any other host
            // throws ClassCastException at this point.
            val prefActivity = activity as PreferencesActivity
            val billing = prefActivity.billing
            val ads = prefActivity.ads
            billing.startSetup()
            // Handler() binds to the looper of the clicking thread, the main thread, so
            // queryInventory runs there 250 ms after startSetup is called rather than straight
            // after it.
            Handler().postDelayed({
                billing.queryInventory(object : RestoreListener {
                    override fun onRestoreFinished(success: Boolean, result: RestoreResult) {
                        // Whether success is true or false, the summary switches to the finished
                        // text and ads receives the same flag and result.
                        restoreUpgrade.summary = getString(R.string.preferences_restore_upgrade_summary_finished)
                        ads.onInventoryLoaded(success, result)
                    }
                })
            }, 250)
            true
        }
    }

    private fun launchLicenses() {
        // Replaces the whole activity content with the web view and adds the transaction to the
        // back stack, so Back returns to this screen.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, WebViewFragment.newInstance(licensesText), WebViewFragment.TAG)
                .addToBackStack(WebViewFragment.TAG)
                .commit()
    }

    private fun launchContributors() {
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, WebViewFragment.newInstance(contributorsText), WebViewFragment.TAG)
                .addToBackStack(WebViewFragment.TAG)
                .commit()
    }

    /**
     * Each access reads the asset again; nothing is cached.
     */
    private val licensesText: String
        get() = parseAssets("licenses.html")

    private val contributorsText: String
        get() = parseAssets("contributors.html")

    /**
     * Concatenates the lines with their line breaks dropped. On IOException the error is logged
     * and whatever was read so far is returned, which may be an empty string.
     */
    private fun parseAssets(fileName: String): String {
        val stringBuilder = StringBuilder()
        try {
            val reader = BufferedReader(InputStreamReader(activity.assets.open(fileName)))
            var line: String?
            line = reader.readLine()
            while (line != null) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
            logException(e)
        }

        return stringBuilder.toString()
    }
}
