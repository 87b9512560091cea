/*
 * Runs the backup screen: an immediate backup, backup to file and restore behind a storage
 * permission, and a switch that schedules or cancels backups. onResume enables backup to file only
 * when the backup location is mounted and at least one Content exists. It enables restore only
 * when backup files are listed. Permission results reach onRequestPermissionsResult through the
 * base class, pass to PermissionManager, and return via PermissionResultCallback, which replays
 * the original click once granted.
 */
package com.talrolor.clipboardcontents.preferences.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.preference.Preference
import android.preference.SwitchPreference
import android.support.v4.os.EnvironmentCompat
import android.widget.Toast
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.backup.BackupHelper
import com.talrolor.clipboardcontents.backup.ScheduledBackups
import com.talrolor.clipboardcontents.bus.events.BackupPerformedEvent
import com.talrolor.clipboardcontents.dialogs.preferences.BackupLocationDialogPreference
import com.talrolor.clipboardcontents.dialogs.preferences.BackupRestoreDialogPreference
import com.talrolor.clipboardcontents.models.Content
import com.talrolor.clipboardcontents.permissions.PermissionCallback
import com.talrolor.clipboardcontents.permissions.PermissionManager
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceFragment
import com.talrolor.clipboardcontents.tasks.BackupTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackupPreferenceFragment : BasePreferenceFragment(), PermissionCallback {

    /**
     * The same manager serves the backup click and both dialog preferences, so every permission
     * result is routed through this one instance.
     */
    private val delegate: PermissionManager by lazy { PermissionManager(activity) }
    private val prefs : AppPreferences by lazy { AppPreferences(activity) }

    private val backupLocation : BackupLocationDialogPreference by lazy { findPreference(R.string.preferences_backup_location) as BackupLocationDialogPreference }
    private val backup : Preference by lazy { findPreference(R.string.preferences_backup_file) }
    private val restore : Preference by lazy { findPreference(R.string.preferences_restore_file) }
    private val scheduledEnabled : SwitchPreference by lazy { findPreference(R.string.preferences_backup_scheduled_enabled) as SwitchPreference }

    override fun getXml() : Int = R.xml.preference_screen_backup

    override fun onCreate(bundle : Bundle?) {
        super.onCreate(bundle)

        // preference : perform backup now
        findPreference(R.string.preferences_backup_now).setOnPreferenceClickListener { preference ->
            BackupHelper.requestBackup(activity.applicationContext)
            // The toast only confirms the request; the backup itself is left to BackupHelper.
            Toast.makeText(activity, R.string.toast_backup_requested, Toast.LENGTH_LONG).show()
            true
        }

        // preference : backup location
        backupLocation.setPermissionRequester(delegate)
        (restore as BackupRestoreDialogPreference).setPermissionRequester(delegate)

        // preference : backup to file
        backup.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            // The request code is the RequestCode ordinal, which PermissionResultCallback maps
            // back to an enum value. The Runnable holds the work, a BackupTask on the activity,
            // and PermissionManager decides when to run it.
            delegate.requestPermission(PermissionResultCallback(), R.string.dialog_preference_permission_backup, Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.BACKUP.ordinal, Runnable {
                BackupTask(activity).execute()
            })
            true
        }

        // preference: scheduled backup
        scheduledEnabled.setOnPreferenceChangeListener { preference, isEnabled ->
            if (isEnabled as Boolean)
                // The new value arrives as Any; for a SwitchPreference it is a Boolean. Returning
                // true lets the switch store the new state.
                ScheduledBackups.scheduleBackup(activity)
            else
                ScheduledBackups.cancelBackup(activity)

            true
        }
    }

    override fun onResume() {
        super.onResume()

        // Content is counted on every resume, so deletions made elsewhere disable the row when the
        // user comes back.
        if (isMounted && Content.countAll(activity) > 0) {
            backup.isEnabled = true
            backup.setSummary(R.string.preferences_backup_file_summary)
        } else {
            backup.isEnabled = false
            backup.setSummary(R.string.preferences_backup_file_summary_disabled)
        }

        showOrHideRestorePreference()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The platform handler runs first, then the delegate receives the same arguments.
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showOrHideRestorePreference() {
        // Uses the same mount check, plus at least one listed backup file.
        if (isMounted && ScheduledBackups.listBackupFiles(activity).isNotEmpty()) {
            restore.isEnabled = true
            restore.setSummary(R.string.preferences_restore_file_summary)
        } else {
            restore.isEnabled = false
            restore.setSummary(R.string.preferences_restore_file_summary_disabled)
        }
    }

    /**
     * Runs on the main thread because it changes preference views. Delivery depends on the base
     * class's onStart registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackupPerformed(event: BackupPerformedEvent) {
        showOrHideRestorePreference()
    }

    /**
     * Any storage state other than MEDIA_MOUNTED, for the configured backup location, counts as
     * not mounted.
     */
    private val isMounted: Boolean
        get() = EnvironmentCompat.getStorageState(prefs.getBackupLocation()) == Environment.MEDIA_MOUNTED

    private inner class PermissionResultCallback : PermissionCallback {
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // values()[requestCode] turns code 0 into BACKUP and code 1 into RESTORE. A code
            // outside 0..1 throws ArrayIndexOutOfBoundsException before the when runs.
            when(RequestCode.values()[requestCode]) {
                // Only the first result is checked, because one permission is requested per call;
                // a cancelled request has none.
                BackupPreferenceFragment.RequestCode.BACKUP -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Replays the row's own click listener, which goes back through
                    // delegate.requestPermission with the same Runnable.
                    backup.onPreferenceClickListener.onPreferenceClick(backup)

                BackupPreferenceFragment.RequestCode.RESTORE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                restore.onPreferenceClickListener.onPreferenceClick(restore)

                else -> throw RuntimeException("Not handled: $requestCode")
            }
        }
    }

    /**
     * Ordinals double as request codes, so reordering these entries changes the codes that are
     * sent and decoded.
     */
    private enum class RequestCode {
        BACKUP,
        RESTORE
    }
}
