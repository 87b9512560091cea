/*
 * Backs up and restores the app's shared preferences and its database file through the Android
 * backup helper framework. onCreate registers one helper per key, and onBackup and onRestore let
 * the base class dispatch to those helpers while an ActiveAndroid transaction is held open around
 * the call.
 */
package com.talrolor.clipboardcontents.backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import java.io.IOException;

public class ContentsBackupAgent extends BackupAgentHelper {
    private static final String TAG = ContentsBackupAgent.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Backup the preferences and the database file
        addHelper("preferences", new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences"));
        // FileBackupHelper resolves names against the app's files directory, so this relative path
        // reaches the sibling databases directory.
        addHelper("data.db", new FileBackupHelper(this, "../databases/data.db"));
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // Prevent concurrent access to the database
        ActiveAndroid.beginTransaction();
        try {
            super.onBackup(oldState, data, newState);
        } finally {
            // Ending the transaction in finally closes it even when a helper throws IOException;
            // the log line below is reached only on success.
            ActiveAndroid.endTransaction();
        }

        Log.i(TAG, "Backup performed");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        ActiveAndroid.beginTransaction();
        try {
            super.onRestore(data, appVersionCode, newState);
        } finally {
            ActiveAndroid.endTransaction();
        }

        Log.i(TAG, "Restore performed");
    }
}
