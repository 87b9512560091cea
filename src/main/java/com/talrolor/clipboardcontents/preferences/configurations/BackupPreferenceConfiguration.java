/*
 * Builds the backup settings screen from its XML resource: one entry asks BackupWrapper to note
 * changed data, one exports stored contents to JSON, and a dialog entry imports a backup by
 * overwriting or merging. Export and import both go through the PermissionRequesterDelegate for
 * WRITE_EXTERNAL_STORAGE, each with a fresh Requestee and the ordinal of a RequestCode. The grant
 * result arrives through onRequestPermissionsResult, which forwards it to the delegate. onResume
 * re-checks storage and data on every visit to enable or disable the two file entries.
 */
package com.talrolor.clipboardcontents.preferences.configurations;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.support.annotation.NonNull;
import android.support.v4.os.EnvironmentCompat;
import android.widget.Toast;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.backup.BackupWrapper;
import com.talrolor.clipboardcontents.dialogs.preferences.MyDialogPreference;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.permissions.PermissionRequestee;
import com.talrolor.clipboardcontents.permissions.PermissionRequesterDelegate;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.preferences.base.BasePreferenceConfiguration;
import com.talrolor.clipboardcontents.tasks.JsonExportTask;
import com.talrolor.clipboardcontents.tasks.JsonImportTask;

import java.io.File;

public final class BackupPreferenceConfiguration extends BasePreferenceConfiguration implements PermissionRequestee {

    /**
     * Ordinals are sent as permission request codes and turned back into constants with
     * values()[code], so reordering or inserting constants changes which action a result triggers.
     */
    private enum RequestCode {
        BACKUP,
        RESTORE;
    }

    // Re-runs the original action once the permission has been granted
    final class Requestee implements PermissionRequestee {
        @Override
        public final void onRequestPermissionsResult(final int code, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
            // A code outside 0..1 throws ArrayIndexOutOfBoundsException at this index, before the
            // switch is reached.
            switch (RequestCode.values()[code]) {
                case BACKUP:
                    // Only one permission is requested per call, so only the first result is read;
                    // a cancelled request has none.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Replays the preference's own click listener, so the export again goes
                        // through the delegate rather than being started here.
                        backupFile.getOnPreferenceClickListener().onPreferenceClick(backupFile);
                    }
                    break;
                case RESTORE:
                    // The dialog has no click listener to replay, so the import runs with the
                    // method chosen there.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        (new JsonImportTask(getActivity(), restoreMethod)).execute();
                    }
                    break;
                default:
                    throw new RuntimeException("Not handled " + code);
            }
        }
    }

    private Preference backupNow;
    /**
     * Package-private so the inner Requestee can reach the preferences and the chosen restore
     * method after the permission round trip.
     */
    Preference backupFile;
    MyDialogPreference restoreFile;
    /**
     * Written by the restore dialog before permission is requested and read by Requestee when the
     * grant arrives; a later dialog choice replaces it.
     */
    JsonImportTask.Method restoreMethod;

    /**
     * Created in the constructor so it exists before onCreate wires the listeners that use it.
     */
    final PermissionRequesterDelegate delegate;

    public BackupPreferenceConfiguration(final Activity activity) {
        super(activity);

        delegate = new PermissionRequesterDelegate(activity);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backupNow = findPreference(R.string.pref_backup_backup_now);
        backupFile = findPreference(R.string.pref_backup_backup_file);
        // The cast assumes the XML declares this key as a MyDialogPreference; any other type
        // throws ClassCastException here.
        restoreFile = (MyDialogPreference) findPreference(R.string.pref_backup_restore_file);

        backupNow.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // Passes the application context rather than the activity; the click only signals
                // changed data, and the toast reports that a backup was requested.
                BackupWrapper.getInstance().onDataChanged(getActivity().getApplicationContext());
                Toast.makeText(getActivity(), R.string.pref_backup_backup_requested, Toast.LENGTH_LONG).show();
                return true;
            }
        });

        backupFile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                // The reason string and request code travel with the permission; the runnable
                // holds the export itself, started with the current activity.
                delegate.requestPermission(new Requestee(), R.string.permission_write_external_reason,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.BACKUP.ordinal(), new Runnable() {
                            @Override
                            public void run() {
                                (new JsonExportTask(getActivity())).execute();
                            }
                        });
                // Returning true marks the click as handled.
                return true;
            }
        });

        restoreFile.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Dismissed first, so the dialog is gone whichever branch follows, including the
                // throwing one.
                dialog.dismiss();

                final JsonImportTask.Method method;
                // Positive button maps to OVERWRITE and negative to MERGE; any other button, such
                // as a neutral one, throws.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        method = JsonImportTask.Method.OVERWRITE;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        method = JsonImportTask.Method.MERGE;
                        break;
                    default:
                        throw new RuntimeException("Not handled " + which);
                }
                // Kept in the field for Requestee, while the runnable below captures the local
                // copy.
                restoreMethod = method;

                // Restore asks for the same write permission as backup, with its own reason text
                // and the RESTORE code.
                delegate.requestPermission(new Requestee(), R.string.permission_write_external_restore_reason,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.RESTORE.ordinal(), new Runnable() {
                            @Override
                            public void run() {
                                (new JsonImportTask(getActivity(), method)).execute();
                            }
                        });
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        final PreferencesHelper preferences = new PreferencesHelper(getActivity());
        // Storage counts as usable only when the backup location's state equals MEDIA_MOUNTED
        // exactly.
        final boolean isMounted = EnvironmentCompat.getStorageState(preferences.getBackupLocation()).equals(Environment.MEDIA_MOUNTED);

        // Export is offered only with mounted storage and at least one stored content; zero
        // contents disables it with the "none" summary.
        if (isMounted && Content.count(getActivity()) > 0) {
            backupFile.setEnabled(true);
            backupFile.setSummary(R.string.pref_backup_backup_file_desc);
        } else {
            backupFile.setEnabled(false);
            backupFile.setSummary(R.string.pref_backup_backup_file_desc_none);
        }

        // The mount check applies only to the XML file; an existing JSON file enables restore by
        // itself because && binds before ||.
        if ((isMounted && (new File(preferences.getBackupLocation(), "ClipboardContents.xml")).exists())
                || (new File(preferences.getBackupLocation(), "ClipboardContents.json")).exists()) {
            restoreFile.setEnabled(true);
            restoreFile.setSummary(R.string.pref_backup_restore_file_desc);
        } else {
            restoreFile.setEnabled(false);
            restoreFile.setSummary(R.string.pref_backup_restore_file_desc_none);
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int code, @NonNull final String [] permissions, @NonNull final int[] grantResults) {
        // The base class sees the result first; forwarding to the delegate is what lets a pending
        // request continue.
        super.onRequestPermissionsResult(code, permissions, grantResults);

        delegate.onRequestPermissionsResult(code, permissions, grantResults);
    }

    @Override
    public final int getPreferencesResource() {
        return R.xml.preferences_backup;
    }

}
