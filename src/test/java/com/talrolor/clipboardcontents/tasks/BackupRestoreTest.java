/*
 * Robolectric tests that run the backup and restore AsyncTasks against a mounted external-storage
 * folder and the app database, then read back the written JSON or the restored rows. Each test
 * builds a resumed Activity in setUp and drives a task through run(), which waits for the
 * background work and then drains the main looper so main-thread completion work is done before
 * any assertion. backup() returns the first entry of ScheduledBackups.listBackupFiles, which the
 * first test shows to be the file just written. The later tests go from a scheduled alarm's intent
 * into the backup service and check the follow-up alarm, and check WeekSchedule's next occurrence
 * under a Sunday-first locale.
 */
package com.talrolor.clipboardcontents.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.backup.ScheduledBackups;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.schedule.WeekSchedule;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.services.ScheduledBackupTaskService;
import com.talrolor.clipboardcontents.util.GsonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Taken once per instance; Robolectric builds a new test instance, and a new application, for
     * every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private File folder;

    @Before
    public void setUp() {
        // Backups are written to and looked for in this folder, so the tests list it directly to
        // see what the tasks kept or deleted.
        folder = Environment.getExternalStorageDirectory();
        // Without the mounted state, external storage reads as unavailable to the tasks.
        ShadowEnvironment.setExternalStorageState(folder, Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so the tasks get a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestBus.release();
    }

    /**
     * execute().get() blocks until the background part has finished; the idle() then runs what was
     * posted to the main looper, such as onPostExecute, which get() alone does not wait for.
     */
    private void run(android.os.AsyncTask<Void, ?, ?> task) throws Exception {
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File backup() throws Exception {
        run(new BackupTask(activity));
        // Index 0 is relied on as the new backup, since the first test leaves older timestamped
        // files beside it.
        return ScheduledBackups.listBackupFiles(app)[0];
    }

    @Test
    public void backupWritesTheSavedItemsAndKeepsTheNewestBackupNumberFiles() throws Exception {
        // Makes five older backups named by timestamp, 20160101120000 through 20160105120000.
        for (int day = 1; day <= 5; day++) {
            assertTrue(new File(folder, "ClipboardContents-2016010" + day + "120000.json").createNewFile());
        }
        // Does not follow the backup naming pattern, so the test expects it to survive the
        // pruning.
        assertTrue(new File(folder, "notes.json").createNewFile());
        // Stored as the string "3", as a list preference would store it. With the new file
        // counted, the expected folder keeps it plus 0105 and 0104 and loses 0101 to 0103.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preferences_backup_number", "3").apply();
        // One clip, one label and one alert are stored, so the backup's item count is expected to
        // be 1 + 1 + 1 = 3.
        final Content content = new Content("hello", new Date(1000L));
        content.save();
        content.addLabel(Label.create("work"));
        final Alert alert = new Alert();
        alert.content = content;
        alert.time = new Date(2000L);
        alert.save();

        final File file = backup();

        // The label appears twice in the JSON: nested in the clip's labels and in the top-level
        // labels array.
        final JsonObject json = GsonHolder.GSON.fromJson(new FileReader(file), JsonObject.class);
        final JsonObject items = json.getAsJsonObject("items");
        assertEquals(3, items.get("count").getAsInt());
        assertEquals("hello", items.getAsJsonArray("contents").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("work", items.getAsJsonArray("contents").get(0).getAsJsonObject()
                .getAsJsonArray("labels").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("work", items.getAsJsonArray("labels").get(0).getAsJsonObject().get("name").getAsString());
        // Dates are written as epoch milliseconds, so new Date(2000L) reads back as 2000.
        assertEquals(2000L, items.getAsJsonArray("alerts").get(0).getAsJsonObject().get("time").getAsLong());
        // Compared as sets, so the order in which the folder lists its files does not matter.
        assertEquals(new HashSet<>(Arrays.asList(file.getName(), "notes.json",
                        "ClipboardContents-20160105120000.json", "ClipboardContents-20160104120000.json")),
                new HashSet<>(Arrays.asList(folder.list())));
    }

    @Test
    public void restoreMergeKeepsTheCurrentAndTheSavedContents() throws Exception {
        new Content("saved", new Date(1000L)).save();
        final File file = backup();
        // Clears the table after the backup, so a merge can only bring "saved" back from the file.
        Content.deleteAll(Content.class);
        new Content("later", new Date(2000L)).save();

        run(new RestoreTask(activity, RestoreTask.RestoreMode.MERGE, file));
        // texts() sorts alphabetically, so "later" comes before "saved" whatever the insertion
        // order.
        assertEquals(Arrays.asList("later", "saved"), texts());
    }

    @Test
    public void legacyXmlBackupIsRestoredAndConvertedToJson() throws Exception {
        final File xml = new File(folder, "ClipboardContents.xml");
        try (FileWriter writer = new FileWriter(xml)) {
            // The second element has a time but no text, and the assertions expect only "old clip"
            // to be restored from it.
            writer.write("<contents><content time=\"1000\">old clip</content><content time=\"2000\"></content></contents>");
        }

        run(new RestoreTask(activity, RestoreTask.RestoreMode.MERGE, xml));

        assertEquals(Arrays.asList("old clip"), texts());
        // The time attribute, 1000, becomes the clip's Date in milliseconds.
        assertEquals(1000L, Content.getAll(app).get(0).time.getTime());
        // A successful legacy restore removes the XML and leaves a JSON backup in its place.
        assertFalse(xml.exists());
        assertTrue(ScheduledBackups.listBackupFiles(app)[0].getName().endsWith(".json"));

        // written one element a line, and then with a clip that has no time
        try (FileWriter writer = new FileWriter(xml)) {
            // Same format with an XML declaration and indentation; the new clip is expected to
            // merge beside the earlier one.
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<contents>\n  <content time=\"3000\">next clip</content>\n</contents>\n");
        }
        run(new RestoreTask(activity, RestoreTask.RestoreMode.MERGE, xml));
        assertEquals(Arrays.asList("next clip", "old clip"), texts());
        try (FileWriter writer = new FileWriter(xml)) {
            writer.write("<contents><content>no time</content></contents>");
        }
        final RestoreTask untimed = new RestoreTask(activity, RestoreTask.RestoreMode.MERGE, xml);
        run(untimed);
        // get() returns at once, since run() already waited for the task. FAILURE here comes with
        // the XML kept, unlike the successful runs above.
        assertEquals(RestoreTask.RestoreResult.FAILURE, untimed.get());
        assertTrue(xml.exists());
    }

    @Test
    public void restoreOfAnEmptyOrTruncatedFileFails() throws Exception {
        final File file = new File(folder, "ClipboardContents-20160101000000.json");
        // A zero-byte file with a valid backup name.
        assertTrue(file.createNewFile());
        final RestoreTask empty = new RestoreTask(activity, RestoreTask.RestoreMode.OVERWRITE, file);
        run(empty);
        assertEquals(RestoreTask.RestoreResult.FAILURE, empty.get());
        try (FileWriter writer = new FileWriter(file)) {
            // JSON cut off inside a string value, which a JSON parser rejects before the end of
            // the document.
            writer.write("{\"time\":5000,\"items\":{\"contents\":[{\"content\":\"from");
        }
        final RestoreTask truncated = new RestoreTask(activity, RestoreTask.RestoreMode.OVERWRITE, file);
        run(truncated);
        assertEquals(RestoreTask.RestoreResult.FAILURE, truncated.get());
    }

    @Test
    public void scheduledJobWritesABackupAndSchedulesTheNextRun() throws Exception {
        final AppPreferences prefs = new AppPreferences(app);
        // Every weekday at 03:15.
        prefs.setBackupScheduledWhen(new WeekSchedule(3, 15, WeekSchedule.Weekday.values()));
        // Written straight into the default preferences under the key the enable switch uses.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_backup_scheduled_enabled", true).apply();
        new Content("clip", new Date()).save();
        ScheduledBackups.scheduleBackup(app);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The saved intent is what the alarm would deliver to the service.
        final Intent intent = shadowOf(alarm.operation).getSavedIntent();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);

        // startCommand(0, 1) passes no flags and start id 1.
        final ServiceController<ScheduledBackupTaskService> controller =
                Robolectric.buildService(ScheduledBackupTaskService.class, intent).create().startCommand(0, 1);
        // The backup runs off the main thread, so the test polls until the service stops itself.
        assertTrue(Poll.until(() -> shadowOf(controller.get()).isStoppedBySelf()));

        assertEquals(1, ScheduledBackups.listBackupFiles(app).length);
        // One notification is expected from the single run.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        final ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        final long expected = prefs.getBackupScheduledWhen().nextOccurrence().getTime();
        // The job runs in its window after the occurrence, never before it (where it would find the same one next).
        final long late = next.getTriggerAtMs() - expected;
        // 5 * 60 * 1000 = 300000 ms, so the new trigger must be later than the computed occurrence
        // by more than zero and at most five minutes.
        assertTrue(late > 0 && late <= 5 * 60 * 1000);
    }

    @Test
    public void nextOccurrenceIsTheSoonestDayWhenWeeksStartOnSunday() {
        final Locale locale = Locale.getDefault();
        // In the US locale weeks start on Sunday.
        Locale.setDefault(Locale.US);
        try {
            final Calendar soonest = Calendar.getInstance();
            // Starts at today's midnight and adds at least one day, so today's 00:00, already
            // past, is never the expected answer.
            soonest.set(Calendar.HOUR_OF_DAY, 0);
            soonest.set(Calendar.MINUTE, 0);
            soonest.set(Calendar.SECOND, 0);
            soonest.set(Calendar.MILLISECOND, 0);
            do {
                soonest.add(Calendar.DAY_OF_MONTH, 1);
            } while (soonest.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY && soonest.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
            assertEquals(soonest.getTime(), new WeekSchedule(0, 0, new WeekSchedule.Weekday[]{
                    WeekSchedule.Weekday.M, WeekSchedule.Weekday.SU}).nextOccurrence());
        } finally {
            // Restored so the locale change does not carry into later tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    private static java.util.List<String> texts() {
        final java.util.List<String> texts = new java.util.ArrayList<>();
        for (Content content : Content.selectAll(Content.class)) {
            texts.add(content.content);
        }
        // Sorted so the assertions do not depend on the order the database returns rows in.
        java.util.Collections.sort(texts);
        return texts;
    }
}
