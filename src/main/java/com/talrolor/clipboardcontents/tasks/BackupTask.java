/*
 * Runs a JSON export into a new backup file on a worker thread and then shows a toast for the
 * result. Meanwhile a horizontal progress dialog counts the exporter's steps out of 5 and is
 * dismissed at the end. The target file is chosen when the task is built, so the success message
 * names the same file the exporter wrote. doBackup starts the exporter and waits for its deferred
 * result. The exporter's progress callback and onProgressUpdate both go through updateProgress.
 */
package com.talrolor.clipboardcontents.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.experimental.Deferred;

import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.backup.ScheduledBackups;
import com.talrolor.clipboardcontents.bus.events.BackupPerformedEvent;

import java.io.File;

/**
 * Writes a JSON backup on a worker thread, shows a step counter out of 5, then reports the outcome
 * in a toast.
 */
public final class BackupTask extends AsyncTask<Void, Integer, JsonExporter.ExportResult> {
    private final Activity activity;
    private ProgressDialog progressDialog;
    private final File backupFile;

    public BackupTask(final Activity activity) {
        this.activity = activity;
        this.backupFile = ScheduledBackups.INSTANCE.newBackupFile(activity);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (!activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.dialog_progress_backup_title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(5);
            progressDialog.show();
        } else {
            // A finishing activity gets no dialog, and a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so no toast or event follows.
            cancel(true);
        }
    }

    @Override
    protected final JsonExporter.ExportResult doInBackground(Void... params) {
        return doBackup();
    }

    @Override
    protected final void onPostExecute(final JsonExporter.ExportResult exportResult) {
        super.onPostExecute(exportResult);

        // The showing check skips a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        String message;
        // Only SUCCESS posts BackupPerformedEvent. A new ExportResult constant without a case here
        // throws on the UI thread.
        switch (exportResult) {
            case SUCCESS:
                ClipUtilsKt.getEventBus().post(new BackupPerformedEvent());
                // The success text formats the backup file into the string resource.
                message = activity.getString(R.string.toast_backup_success, backupFile);
                break;

            case FAILURE:
                message = getString(R.string.toast_backup_failed);
                break;

            case STORAGE_NOT_AVAILABLE:
                message = getString(R.string.toast_backup_storage_unavailable);
                break;

            default:
                throw new RuntimeException("Not handled " + exportResult);
        }

        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onProgressUpdate(final Integer... values) {
        updateProgress(values);
    }


    private JsonExporter.ExportResult doBackup() {
        final Deferred<JsonExporter.ExportResult> result = new JsonExporter(
                backupFile,
                new Function2<Integer, Integer, Unit>() {
                    @Override
                    public final Unit invoke(final Integer progress,
                                          final Integer total) {
                        // The exporter reports an absolute step number, not an increment. It is
                        // set directly against the maximum of 5, and the total argument is
                        // ignored.
                        updateProgress(progress);
                        return Unit.INSTANCE;
                    }
                }
        ).export(activity);

        // poll until the export has completed
        while (!result.isCompleted()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                ClipUtilsKt.logException(e);
                return JsonExporter.ExportResult.FAILURE;
            }
        }

        // Reached only once isCompleted is true, so the completed value is available here.
        return result.getCompleted();
    }

    /**
     * Shared by the exporter callback and onProgressUpdate. Only the first value is used, and
     * nothing is shown when no dialog was created.
     */
    protected final void updateProgress(final Integer... values) {
        super.onProgressUpdate(values);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    private String getString(int id) {
        return activity.getString(id);
    }
}
