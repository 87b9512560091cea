/*
 * Robolectric tests of the backup preference screen, opened in PreferencesActivity with
 * BackupPreferenceFragment and no headers. They cover backup to file, restore from the file list,
 * each listed file's details, the backup-location chooser and the scheduled-backup days and time.
 * setUp mounts external storage, turns scheduled backups on, saves one Content and opens the
 * screen. Storage requests are settled by answer(), which grants or withholds the permission and
 * then delivers the result as the system would. Dialog rows are reached by finding the dialog's
 * RecyclerView and laying it out.
 */
package com.talrolor.clipboardcontents.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.backup.ScheduledBackups;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.schedule.WeekSchedule;
import com.talrolor.clipboardcontents.preferences.fragments.BackupPreferenceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackupScreenTest {
    /**
     * The single permission that is asked for and granted.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Context app = RuntimeEnvironment.getApplication();
    private PreferencesActivity activity;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        // Written before the activity is built, so the screen reads it when it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_backup_scheduled_enabled", true).apply();
        // The existing row. A file backup writes it, and a restore must replace it.
        new Content("saved", new Date(1000L)).save();
        activity = Robolectric.buildActivity(PreferencesActivity.class, new Intent()
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, BackupPreferenceFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true)).setup().get();
        // The screen opens without headers, so the only fragment is the backup one.
        fragment = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() throws Exception {
        TestBus.release();
    }

    private Preference pref(int key) {
        return fragment.findPreference(app.getString(key));
    }

    /**
     * Fails the test unless the screen asked with this request code. Only a grant is recorded, so
     * a denial leaves the permission missing.
     */
    private void answer(int requestCode, int result) {
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // as the system answers a request: the activity's own dispatch, then onRequestPermissionsResult
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result})));
        // Runs the work that the result handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at 500x800 so the holder exists. Otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(Dialog dialog, int position) {
        final RecyclerView list = find(dialog.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A depth-first search that returns the first RecyclerView under the view, or null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test in the condition skips the loop for leaf views.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            final RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * DialogPreference shows a framework android.app.AlertDialog, not the support one used
     * elsewhere.
     */
    private static void press(DialogPreference preference, int button) {
        ((android.app.AlertDialog) preference.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupToFileAsksForStorageFirstAndThenEnablesRestore() throws Exception {
        pref(R.string.preferences_backup_now).getOnPreferenceClickListener().onPreferenceClick(pref(R.string.preferences_backup_now));
        // Backing up now marks the BackupManager data as changed.
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
        final Preference backup = pref(R.string.preferences_backup_file);
        // Restore stays disabled until a backup file exists.
        assertFalse(pref(R.string.preferences_restore_file).isEnabled());

        backup.getOnPreferenceClickListener().onPreferenceClick(backup);
        // The file backup asks with request code 0. A denial must write no file.
        answer(0, PackageManager.PERMISSION_DENIED);
        // a backup runs on AsyncTask's serial executor: what it held before this task has run
        final FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get(10, TimeUnit.SECONDS);
        // Checked only after the queued marker task has run.
        assertEquals(0, ScheduledBackups.listBackupFiles(app).length);

        backup.getOnPreferenceClickListener().onPreferenceClick(backup);
        answer(0, PackageManager.PERMISSION_GRANTED);
        // Poll.until returns whether the condition came true, so assertTrue fails if restore never
        // becomes enabled.
        assertTrue(Poll.until(() -> pref(R.string.preferences_restore_file).isEnabled()));
        assertEquals(1, ScheduledBackups.listBackupFiles(app).length);
    }

    @Test
    public void restoreFromTheListAsksForStorageAndOverwrites() throws Exception {
        // The file holds a single Content, "from file", for the restore to put in place of
        // "saved".
        final File file = new File(Environment.getExternalStorageDirectory(), "ClipboardContents-20160101000000.json");
        try (java.io.FileWriter writer = new java.io.FileWriter(file)) {
            writer.write("{\"time\":5000,\"items\":{\"contents\":[{\"content\":\"from file\",\"time\":5000}],\"count\":1},\"version\":1}");
        }
        final DialogPreference restore = (DialogPreference) pref(R.string.preferences_restore_file);
        // Preference.onClick() is protected, so it is called by reflection to open the dialog as a
        // tap would.
        ReflectionHelpers.callInstanceMethod(restore, "onClick");
        shadowOf(Looper.getMainLooper()).idle();

        row(restore.getDialog(), 0).performClick();
        // Restore asks with request code 1. A denial keeps the list dialog open and leaves the
        // stored data untouched.
        answer(1, PackageManager.PERMISSION_DENIED);
        assertTrue(restore.getDialog().isShowing());
        assertEquals("saved", Content.getAll(app).get(0).content);

        row(restore.getDialog(), 0).performClick();
        answer(1, PackageManager.PERMISSION_GRANTED);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the restore dialog is gone or hidden.
        assertTrue(Poll.until(() -> restore.getDialog() == null || !restore.getDialog().isShowing()));
        // The overwrite leaves only the file's content, with the earlier "saved" row removed.
        assertEquals(1, Content.countAll(app));
        assertEquals("from file", Content.getAll(app).get(0).content);
    }

    @Test
    public void restoreListShowsTheDetailsOfEachReadableFile() throws Exception {
        final File folder = Environment.getExternalStorageDirectory();
        // Three files: a readable one with count 1, an empty one and one with truncated JSON. Row
        // 0 shows the readable file's count.
        try (java.io.FileWriter writer = new java.io.FileWriter(new File(folder, "ClipboardContents-20160101000000.json"))) {
            writer.write("{\"time\":5000,\"items\":{\"count\":1},\"version\":1}");
        }
        assertTrue(new File(folder, "ClipboardContents-20150101000000.json").createNewFile());
        try (java.io.FileWriter writer = new java.io.FileWriter(new File(folder, "ClipboardContents-20140101000000.json"))) {
            writer.write("{\"time\":5000,\"items\":{");
        }
        final List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that reach this thread's uncaught handler, so a crash while binding
        // the empty or broken file fails the test at the end.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            final DialogPreference restore = (DialogPreference) pref(R.string.preferences_restore_file);
            ReflectionHelpers.callInstanceMethod(restore, "onClick");
            shadowOf(Looper.getMainLooper()).idle();
            // The expected count text, built from the same format resource with 1.
            final String one = app.getString(R.string.dialog_restore_file_items, 1);
            final TextView count = row(restore.getDialog(), 0).findViewById(R.id.count);
            // Polls because the count text is filled in after the row is bound.
            assertTrue(Poll.until(() -> one.contentEquals(count.getText())));

            // a holder bound to the first file and at once to the empty one, or bound again to the
            // broken one, shows nothing of the first
            final RecyclerView list = find(restore.getDialog().getWindow().getDecorView());
            final RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(recycled, 0);
            // Rebinding at once to position 1, the empty file, must leave no trace of position 0's
            // count.
            list.getAdapter().bindViewHolder(recycled, 1);
            final RecyclerView.ViewHolder later = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(later, 0);
            assertTrue(Poll.until(() -> one.contentEquals(((TextView) later.itemView.findViewById(R.id.count)).getText())));
            assertEquals(0, ((TextView) recycled.itemView.findViewById(R.id.count)).length());
            // Rebinding an already filled holder to position 2, the broken file, must clear its
            // count.
            list.getAdapter().bindViewHolder(later, 2);
            assertEquals(0, ((TextView) later.itemView.findViewById(R.id.count)).length());
        } finally {
            // Resets the handler in finally, so later tests do not inherit it.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void locationDialogStoresTheChosenDirectory() throws Exception {
        // "Backups" with one subdirectory, "Inner", for the chooser to walk.
        final File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        assertTrue(new File(folder, "Inner").mkdirs());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        final DialogPreference location = (DialogPreference) pref(R.string.preferences_backup_location);
        ReflectionHelpers.callInstanceMethod(location, "onClick");
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 of the first listing opens Backups.
        row(location.getDialog(), 0).performClick();
        // down into Inner, then back up through its ".." row
        row(location.getDialog(), 1).performClick();
        row(location.getDialog(), 0).performClick();
        press(location, DialogInterface.BUTTON_POSITIVE);

        // The chosen directory is stored in AppPreferences and shown as the summary.
        assertEquals(folder, new AppPreferences(app).getBackupLocation());
        assertEquals(folder.getPath(), location.getSummary());
    }

    @Test
    public void scheduledWhenStoresDaysAndTimeAndSchedulesTheBackup() {
        final DialogPreference when = (DialogPreference) pref(R.string.preferences_backup_scheduled_when);
        ReflectionHelpers.callInstanceMethod(when, "onClick");
        shadowOf(Looper.getMainLooper()).idle();
        final LinearLayout days = (LinearLayout) when.getDialog().findViewById(R.id.repeat);
        for (int i = 0; i < days.getChildCount(); i++) {
            ((CheckBox) days.getChildAt(i)).setChecked(i == 0 || i == 2);
        }
        final TimePicker time = (TimePicker) when.getDialog().findViewById(R.id.time);
        // TimePicker's setHour and setMinute need API 23 or later.
        time.setHour(10);
        time.setMinute(30);
        press(when, DialogInterface.BUTTON_POSITIVE);

        final WeekSchedule stored = new AppPreferences(app).getBackupScheduledWhen();
        assertArrayEquals(new WeekSchedule.Weekday[]{WeekSchedule.Weekday.M, WeekSchedule.Weekday.W}, stored.getDays());
        assertEquals(10, stored.getHour());
        assertEquals(30, stored.getMinute());
        final List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Confirming schedules exactly one alarm.
        assertEquals(1, alarms.size());
        // The alarm fires strictly later than the schedule's next occurrence.
        assertTrue(alarms.get(0).getTriggerAtMs() > stored.nextOccurrence().getTime());
    }
}
