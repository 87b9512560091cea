/*
 * Restores clips, labels and alerts from a backup file on a worker thread, showing a horizontal
 * progress dialog and then a toast for the outcome. doRestore checks storage and the file, then
 * converts a legacy XML backup into a new JSON backup through restoreFromXml, which also swaps the
 * file field to the new file. It parses the JSON into BackupData, clears the database in OVERWRITE
 * mode and turns each transfer object into a model. Each step bumps the step counter and publishes
 * it to the dialog.
 */
package com.talrolor.clipboardcontents.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.backup.ScheduledBackups;
import com.talrolor.clipboardcontents.backup2.BackupData;
import com.talrolor.clipboardcontents.models.transfer.AlertTransfer;
import com.talrolor.clipboardcontents.models.transfer.ContentTransfer;
import com.talrolor.clipboardcontents.models.transfer.LabelTransfer;
import com.talrolor.clipboardcontents.util.CrashReporter;
import com.talrolor.clipboardcontents.util.GsonHolder;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class RestoreTask extends AsyncTask<Void, Integer, RestoreTask.RestoreResult> {
    private static final String TAG = RestoreTask.class.getSimpleName();

    public enum RestoreResult {
        SUCCESS,
        FAILURE,
        STORAGE_NOT_AVAILABLE,
        FILE_NOT_FOUND
    }

    public enum RestoreMode {
        OVERWRITE,
        MERGE
    }

    private final Activity activity;
    private ProgressDialog progressDialog;
    /**
     * The last step published, counted here because the dialog takes each step later, on the UI
     * thread.
     */
    private int step;
    private final RestoreMode mode;
    /**
     * Not final because restoreFromXml replaces it with the converted JSON file, which is then
     * read and named in the success toast.
     */
    private File file;

    public RestoreTask(final Activity activity,
                       final RestoreMode mode,
                       final File file) {
        this.activity = activity;
        this.mode = mode;
        this.file = file;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (!activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.dialog_progress_restore_title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            // OVERWRITE has one more fixed step than MERGE, the clearing of the database, and
            // doRestore later adds one step per item.
            progressDialog.setMax(mode == RestoreMode.OVERWRITE
                    ? 5
                    : 4);
            progressDialog.show();
        } else {
            // A finishing activity gets no dialog and the task is cancelled, so onPostExecute, its
            // event and its toast do not run.
            cancel(true);
        }
    }

    @Override
    protected final RestoreResult doInBackground(final Void... params) {
        return doRestore();
    }

    @Override
    protected final void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected final void onPostExecute(final RestoreResult restoreResult) {
        super.onPostExecute(restoreResult);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String message;
        switch (restoreResult) {
            case SUCCESS:
                message = activity.getString(R.string.toast_restore_success, file.getPath());
                break;

            case FAILURE:
                message = getString(R.string.toast_restore_failed);
                break;

            case FILE_NOT_FOUND:
                message = getString(R.string.toast_restore_file_not_found);
                break;

            case STORAGE_NOT_AVAILABLE:
                message = getString(R.string.toast_restore_storage_unavailable);
                break;

            default:
                throw new RuntimeException("Not handled " + restoreResult);
        }

        // Posted for every result, not only SUCCESS, so listeners refresh even after a failure.
        EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("unchecked")
    private RestoreResult doRestore() {
        // Steps count as 0 here, 1 after the file checks, 2 after any XML conversion, 3 after
        // parsing, 4 after clearing in OVERWRITE, then one per item and one last. With OVERWRITE,
        // 2 labels, 3 contents, 1 alert and an items count of 6, the max is 5 + 6 = 11 and the
        // last publish is 11.
        publishProgress(0);

        // The storage holding the file must be mounted. Any other state, read-only included,
        // returns STORAGE_NOT_AVAILABLE before the file is opened.
        if (!EnvironmentCompat.getStorageState(file).equals(Environment.MEDIA_MOUNTED)) {
            return RestoreResult.STORAGE_NOT_AVAILABLE;
        }

        if (!file.exists()) {
            return RestoreResult.FILE_NOT_FOUND;
        }

        publishProgress(++step);

        // old XML backups are converted to the JSON format first
        if (file.getName().equals("ClipboardContents.xml")) {
            final RestoreResult oldBackupResult = restoreFromXml();
            if (oldBackupResult != RestoreResult.SUCCESS) {
                return oldBackupResult;
            }
        }

        publishProgress(++step);

        final BackupData backupData;
        // A file missing at this point is still reported as FILE_NOT_FOUND, and unreadable or
        // malformed JSON as FAILURE.
        try (final JsonReader reader = new JsonReader(new BufferedReader(new FileReader(file)))) {
            backupData = GsonHolder.GSON.fromJson(reader, BackupData.class);
        } catch (final FileNotFoundException e) {
            CrashReporter.logException(e);
            return RestoreResult.FILE_NOT_FOUND;
        } catch (final IOException | JsonParseException e) {
            CrashReporter.logException(e);
            return RestoreResult.FAILURE;
        }
        // an empty file reads as null
        if (backupData == null) {
            return RestoreResult.FAILURE;
        }

        publishProgress(++step);

        // The dialog max grows by the item count read from the backup so the per-item steps below
        // fit.
        this.progressDialog.setMax(this.progressDialog.getMax() + backupData.items.count);

        switch (mode) {
            case OVERWRITE:
                // Everything is deleted before anything is restored, link rows first, then alerts,
                // labels and contents.
                ContentLabel.deleteAll(ContentLabel.class);
                Alert.deleteAll(Alert.class);
                Label.deleteAll(Label.class);
                Content.deleteAll(Content.class);

                publishProgress(++step);
                break;

            case MERGE:
                break;

            default:
                throw new RuntimeException("Not handled " + mode);
        }

        // Labels are restored before contents, and contents before alerts, and each item is one
        // progress step.
        for (final LabelTransfer labelTransfer : backupData.items.labels) {
            labelTransfer.toModel();

            publishProgress(++step);
        }

        for (final ContentTransfer contentTransfer : backupData.items.contents) {
            contentTransfer.toModel();

            publishProgress(++step);
        }

        for (final AlertTransfer alertTransfer : backupData.items.alerts) {
            alertTransfer.toModel();

            publishProgress(++step);
        }

        // This last step matches the final unit of the max.
        publishProgress(++step);
        return RestoreResult.SUCCESS;
    }

    @SuppressWarnings("ConstantConditions")
    private RestoreResult restoreFromXml() {
        BufferedInputStream in;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
        } catch (final FileNotFoundException e) {
            CrashReporter.logException(e);
            return RestoreResult.FILE_NOT_FOUND;
        }

        final List<Content> contents = new ArrayList<>();

        final XmlPullParser parser = Xml.newPullParser();
        try {
            try {
                // A null encoding lets the parser detect it from the stream.
                parser.setInput(in, null);
                parser.require(XmlPullParser.START_DOCUMENT, null, null);
                parser.next();
                parser.require(XmlPullParser.START_TAG, "", "contents");
                // The loop ends at the first end tag, which the require after the loop expects to
                // be the closing contents tag.
                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName()
                        .equals("contents")) {
                    parser.require(XmlPullParser.START_TAG, "", "content");

                    String time = null;
                    // Only a time attribute is allowed, and any other attribute aborts the whole
                    // conversion with FAILURE.
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i)
                                .equals("time")) {
                            time = parser.getAttributeValue(i);
                        } else {
                            throw new XmlPullParserException(
                                    "Unexpected attribute: "
                                            + parser.getAttributeValue(i));
                        }
                    }

                    final String clipContent = parser.nextText();
                    parser.require(XmlPullParser.END_TAG, "", "content");

                    // Empty clips are skipped and need no time attribute, while others must have
                    // one.
                    if (!clipContent.equals("")) {
                        if (time == null) {
                            throw new XmlPullParserException("Missing attribute: time");
                        }
                        // Long.decode reads the time as milliseconds and also accepts hex forms
                        // such as 0x5DC for 1500. Text it can't read throws NumberFormatException,
                        // which ends in FAILURE.
                        contents.add(new Content(clipContent, new Date(Long.decode(time))));
                    }
                }
                parser.require(XmlPullParser.END_TAG, "", "contents");
                parser.next();
                parser.require(XmlPullParser.END_DOCUMENT, null, null);
            } catch (final XmlPullParserException e) {
                CrashReporter.logException(e);
                return RestoreResult.FAILURE;
            } catch (final IOException | NumberFormatException e) {
                CrashReporter.logException(e);
                return RestoreResult.FAILURE;
            }
        } finally {
            // The stream is closed on every path out of the parse, and a failure to close is only
            // logged.
            try {
                in.close();
            } catch (IOException e) {
                CrashReporter.logException(e);
            }
        }

        // The XML file is deleted before anything is saved, so a failed delete leaves the database
        // untouched.
        if (!file.delete()) {
            // if file still exists, we cannot proceed
            Log.w(TAG, "Failed to delete old " + file);
            return RestoreResult.FAILURE;
        }

        file = ScheduledBackups.INSTANCE.newBackupFile(activity);

        // store the imported contents into the database
        for (final Content content : contents) {
            // These clips are saved now and also written to the JSON file, which doRestore then
            // reads and restores again.
            content.save();
        }

        // The new backup holds the current time, the parsed contents and two empty lists.
        final BackupData backupData = new BackupData(
                new Date(),
                Collections.emptyList(),
                contents,
                Collections.emptyList());

        try (final JsonWriter writer = GsonHolder.GSON.newJsonWriter(new BufferedWriter(new FileWriter(file)))) {
            GsonHolder.GSON.toJson(backupData, BackupData.class, writer);

            writer.flush();
        } catch (final IOException e) {
            CrashReporter.logException(e);
            return RestoreResult.FAILURE;
        }

        return RestoreResult.SUCCESS;
    }

    private String getString(int id) {
        return activity.getString(id);
    }
}
