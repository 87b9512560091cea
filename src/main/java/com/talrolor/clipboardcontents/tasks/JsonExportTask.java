/*
 * Writes every label, content and alert to a JSON backup file in the backup folder set in
 * preferences, as an AsyncTask that runs the work off the UI thread. onPreExecute opens a
 * five-step progress dialog. doInBackground checks storage, queries the three tables, builds an
 * Export, turns it into a JSON tree, removes the previous file and writes the tree, publishing a
 * step after each stage. onPostExecute closes the dialog and shows a toast chosen by the
 * TaskResult. The dialog is built only in onPreExecute, and the progress callbacks accept it being
 * null.
 */
package com.talrolor.clipboardcontents.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonWriter;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.tasks.models.Export;
import com.talrolor.clipboardcontents.utils.GsonProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public final class JsonExportTask extends AsyncTask<Void, Integer, JsonExportTask.TaskResult> {
    private static final String TAG = JsonExportTask.class.getSimpleName();

    private final Activity activity;
    /**
     * Fixed at construction: the backup location is read once, so a later change to the preference
     * does not move a task already created.
     */
    private final File file;

    private ProgressDialog progress;
    /**
     * The last step published, counted here because the dialog takes each step later, on the UI
     * thread.
     */
    private int step;

    public JsonExportTask(@NonNull final Activity sourceActivity) {
        this.activity = sourceActivity;
        this.file = new File(new PreferencesHelper(this.activity).getBackupLocation(),
            "ClipboardContents.json");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.activity.isFinishing()) {
            this.progress = new ProgressDialog(this.activity);
            this.progress.setTitle(R.string.export_progress);
            this.progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progress.setIndeterminate(false);
            // Five matches the five increments of step in doInBackground; step 0 is published
            // first, so a full run moves the bar from 0 to 5.
            this.progress.setMax(5);
            this.progress.show();
        } else {
            // With the activity finishing no dialog is built, and the progress callbacks check for
            // null before touching it.
            this.cancel(true);
        }
    }

    @Override
    protected JsonExportTask.TaskResult doInBackground(final Void... params) {
        this.publishProgress(0);

        // Only a mounted volume counts; any other state ends the task before any query, with the
        // bar still at 0.
        if (!EnvironmentCompat.getStorageState(this.file).equals(Environment.MEDIA_MOUNTED)) {
            return TaskResult.STORAGE_NOT_AVAILABLE;
        }

        this.publishProgress(++this.step);

        // Get contents to export
        final List<Label> labels = Label.queryAll(Label.class);
        final List<Content> contents = Content.queryAll(this.activity);
        final List<Alert> alerts = Alert.queryAll(Alert.class);
        // The 1 is the same value the import task passes when it rebuilds a legacy XML backup as
        // an Export.
        final Export export = new Export(1, new Date(), labels, contents, alerts);

        this.publishProgress(++this.step);

        // Serialize to JSON
        final JsonElement tree = GsonProvider.GSON.toJsonTree(export);

        this.publishProgress(++this.step);

        // Delete previous file
        if (this.file.exists()) {
            if (!this.file.delete()) {
                Crashlytics.log(Log.WARN, TAG, "Failed to delete previous " + this.file);
                // Returning here leaves the old file in place and reports FAILURE with the bar
                // stopped at 3.
                return TaskResult.FAILURE;
            }
        }

        this.publishProgress(++this.step);

        // Write to file
        try (final JsonWriter writer = GsonProvider.GSON.newJsonWriter(new BufferedWriter(new FileWriter(this.file)))) {
            GsonProvider.GSON.toJson(tree, writer);
            writer.flush();
        } catch (final IOException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FAILURE;
        }

        this.publishProgress(++this.step);

        return TaskResult.SUCCESS;
    }

    @Override
    protected void onProgressUpdate(final Integer... progress) {
        super.onProgressUpdate(progress);

        if (this.progress != null) {
            this.progress.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(final JsonExportTask.TaskResult result) {
        super.onPostExecute(result);

        if ((this.progress != null) && this.progress.isShowing()) {
            this.progress.dismiss();
        }

        final String messageText;
        switch (result) {
            case SUCCESS:
                // The File is passed as a format argument and formats through its toString, which
                // gives its path.
                messageText = this.getString(R.string.export_success, this.file);
                break;
            case FAILURE:
                messageText = this.getString(R.string.export_failure);
                break;
            case STORAGE_NOT_AVAILABLE:
                messageText = this.getString(R.string.export_storage_not_available);
                break;
            default:
                throw new RuntimeException("Not handled " + result);
        }

        Toast.makeText(this.activity, messageText, Toast.LENGTH_LONG).show();
    }

    @NonNull
    private String getString(@StringRes final int resId) {
        return this.activity.getString(resId);
    }

    @NonNull
    private String getString(@StringRes final int resId, @Nullable final Object... formatArgs) {
        return this.activity.getString(resId, formatArgs);
    }

    // --- INNER CLASSES ---------------------------------------------------------------------------

    public static enum TaskResult {
        SUCCESS,
        FAILURE,
        STORAGE_NOT_AVAILABLE,
    }
}
