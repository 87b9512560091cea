/*
 * The dialog appears through the base onClick, which runs either from the runnable given to the
 * permission requester or from onRequestPermissionsResult after a grant. Binding the dialog view
 * computes the storage roots. It then starts the directory list at the saved location, or at the
 * first root, and points the spinner at the root that holds that location. Picking a root in the
 * spinner reloads the list, and each directory the adapter reports updates the path label. On the
 * positive button the adapter's current directory is persisted and becomes the summary.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.BackupLocationDirectoriesAdapter;
import com.talrolor.clipboardcontents.adapters.storage.BackupLocationAdapter;
import com.talrolor.clipboardcontents.permissions.PermissionCallback;
import com.talrolor.clipboardcontents.permissions.PermissionRequester;
import com.talrolor.clipboardcontents.preferences.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the backup folder: a storage root in the spinner, then a directory below it. The chosen
 * path is stored under the preference's key (preferences_backup_location).
 */
public final class BackupLocationDialogPreference extends DialogPreference
        implements BackupLocationDirectoriesAdapter.OnDirectorySelectedListener, PermissionCallback {
    /**
     * The backup screen uses 0 (backup) and 1 (restore) on the same permission manager.
     */
    private static final int REQUEST_CODE = 2;

    Spinner viewSpinner;
    HorizontalScrollView viewLocationScroll;
    TextView viewLocation;
    RecyclerView viewItems;

    /**
     * Must be set before the preference is clicked, because onClick uses it without a null check.
     */
    private PermissionRequester permissionRequester;
    /**
     * Index 0 is always the primary external storage, and spinner positions map directly onto this
     * array.
     */
    private File[] roots;
    private BackupLocationDirectoriesAdapter directoriesAdapter;
    private Unbinder unbinder;

    public BackupLocationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPermissionRequester(PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Shows the stored location as the summary before the dialog has ever been opened.
        setSummary(new AppPreferences(getContext()).getBackupLocation().getPath());
    }

    @Override
    protected void onClick() {
        // the directories can only be listed with storage access
        permissionRequester.requestPermission(this, R.string.dialog_preference_permission_backup,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE, new Runnable() {
                    @Override
                    public void run() {
                        // Qualified with the outer class because a plain super call inside the
                        // anonymous Runnable would refer to Object, not to DialogPreference.
                        BackupLocationDialogPreference.super.onClick();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // denied: the dialog is not shown
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is read, since a single permission is requested.
            super.onClick();
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        unbinder = ButterKnife.bind(this, view);

        // Recomputed on each bind, so a storage volume mounted since the last opening is listed.
        roots = storageRoots();
        final File location = new AppPreferences(getContext()).getBackupLocation();
        // A saved location that no longer exists as a directory falls back to the primary storage
        // root.
        directoriesAdapter = new BackupLocationDirectoriesAdapter(this, roots,
                location.isDirectory() ? location : roots[0]);
        viewItems.setLayoutManager(new LinearLayoutManager(getContext()));
        viewItems.setAdapter(directoriesAdapter);

        viewSpinner.setAdapter(new BackupLocationAdapter(getContext(), roots));
        // For example, with roots /storage/emulated/0 and /storage/sdcard1 and a current directory
        // of /storage/sdcard1/Backups, the spinner selects index 1.
        viewSpinner.setSelection(rootIndexOf(directoriesAdapter.currentDirectory));
    }

    void onViewStorageItemSelected(int position) {
        // Selecting the root the current directory lies on (as when the dialog opens) keeps it.
        if (rootIndexOf(directoriesAdapter.currentDirectory) != position) {
            // Jumps to the newly selected root itself and drops the directory chosen under the
            // previous root.
            directoriesAdapter.loadDirectory(roots[position]);
        }
    }

    @Override
    public void onDirectoryChosen(File newCurrentDirectory) {
        // The label always shows the adapter's latest choice, which is what the positive button
        // saves.
        viewLocation.setText(newCurrentDirectory.getPath());
        // Posted so the scroll runs after the new text has been laid out; scrolling fully right
        // keeps the deepest folder name in view.
        viewLocationScroll.post(new Runnable() {
            @Override
            public void run() {
                viewLocationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            final String path = directoriesAdapter.currentDirectory.getPath();
            // A change listener can veto the new path; if it does, nothing is stored and the
            // summary stays the same.
            if (callChangeListener(path)) {
                persistString(path);
                setSummary(path);
            }
        }
        // Unbound on every close, positive or not, to match the bind in onBindDialogView.
        unbinder.unbind();
    }

    private int rootIndexOf(File directory) {
        for (int i = 0; i < roots.length; i++) {
            // A prefix match on path strings: the first root, in array order, whose path begins
            // the directory's path is returned, and no match falls back to index 0.
            if (directory.getPath().startsWith(roots[i].getPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The primary external storage, then the root of every other storage volume that holds an
     * app folder (its path before "/Android/").
     */
    private File[] storageRoots() {
        final List<File> result = new ArrayList<>();
        // The primary storage root is added directly, and the loop below starts at 1 because entry
        // 0 of getExternalFilesDirs is the primary volume's app folder.
        result.add(Environment.getExternalStorageDirectory());
        final File[] appFolders = ContextCompat.getExternalFilesDirs(getContext(), null);
        for (int i = 1; i < appFolders.length; i++) {
            // Entries are null for a storage volume that is currently unavailable, and those are
            // skipped.
            if (appFolders[i] != null) {
                final String path = appFolders[i].getPath();
                final int end = path.indexOf("/Android/");
                // For example, /storage/sdcard1/Android/data/app/files becomes /storage/sdcard1; a
                // path without the marker, or one that starts with it, is kept whole.
                result.add(end > 0 ? new File(path.substring(0, end)) : appFolders[i]);
            }
        }
        return result.toArray(new File[0]);
    }
}
