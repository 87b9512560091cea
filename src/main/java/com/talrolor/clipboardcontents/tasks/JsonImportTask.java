/*
 * Restores labels, contents and alerts from the backup folder, either clearing the tables first
 * (OVERWRITE) or adding to them (MERGE), as an AsyncTask. The constructor picks the legacy XML
 * file if it exists, otherwise the JSON file. doInBackground converts an XML file through
 * convertToJson, which also repoints the file field, then reads an Export with Gson and calls
 * toOriginal on each label, content and alert shadow, in that order. Progress is counted in step,
 * and the dialog maximum grows by the item count once the file is read. onPostExecute closes the
 * dialog, posts a content-updated event and shows a toast for the TaskResult.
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
import android.util.Xml;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Lists;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent.Reason;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.models.shadow.AlertShadow;
import com.talrolor.clipboardcontents.models.shadow.ContentShadow;
import com.talrolor.clipboardcontents.models.shadow.LabelShadow;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.tasks.models.Export;
import com.talrolor.clipboardcontents.utils.GsonProvider;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class JsonImportTask extends AsyncTask<Void, Integer, JsonImportTask.TaskResult> {
    private static final String TAG = JsonImportTask.class.getSimpleName();

    private final Activity activity;
    private final Method method;
    /**
     * Not final because convertToJson swaps it from the XML file to the JSON file; the read step
     * and the success message then use the new value.
     */
    private File file;

    private ProgressDialog progress;
    /**
     * The last step published, counted here because the dialog takes each step later, on the UI
     * thread.
     */
    private int step;

    public JsonImportTask(@NonNull final Activity sourceActivity, @NonNull final Method method) {
        this.activity = sourceActivity;
        this.method = method;

        final File folder = new PreferencesHelper(this.activity).getBackupLocation();

        { // Legacy XML backup takes precedence
            this.file = new File(folder, "ClipboardContents.xml");
            if (!this.file.exists()) {
                // Ignore old if it does not exist
                this.file = new File(folder, "ClipboardContents.json");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.activity.isFinishing()) {
            this.progress = new ProgressDialog(this.activity);
            this.progress.setTitle(R.string.import_progress);
            this.progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progress.setIndeterminate(false);
            // The base maximum counts the fixed steps (file found, converted, read, final) plus
            // one for clearing the tables in OVERWRITE; per-item steps are added once the item
            // count is known.
            this.progress.setMax(this.method == Method.OVERWRITE ? 5 : 4);
            this.progress.show();
        } else {
            this.cancel(true);
        }
    }

    @Override
    protected JsonImportTask.TaskResult doInBackground(final Void... params) {
        this.publishProgress(0);

        if (!EnvironmentCompat.getStorageState(this.file).equals(Environment.MEDIA_MOUNTED)) {
            return TaskResult.STORAGE_NOT_AVAILABLE;
        }

        // Checked after the storage state, so a missing file on mounted storage gets its own
        // FILE_NOT_FOUND message.
        if (!this.file.exists()) {
            return TaskResult.FILE_NOT_FOUND;
        }

        this.publishProgress(++this.step);

        // Legacy XML backup is converted to JSON first
        if (this.file.getName().equals("ClipboardContents.xml")) {
            final TaskResult conversionResult = this.convertToJson();
            if (conversionResult != TaskResult.SUCCESS) {
                return conversionResult;
            }
        }

        this.publishProgress(++this.step);

        // Read from file
        final Export export;
        try (final JsonReader jsonReader = new JsonReader(new BufferedReader(new FileReader(this.file)))) {
            export = GsonProvider.GSON.fromJson(jsonReader, Export.class);
        } catch (final FileNotFoundException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FILE_NOT_FOUND;
        } catch (final IOException | JsonParseException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FAILURE;
        }
        // An empty file reads as null
        if (export == null) {
            return TaskResult.FAILURE;
        }

        this.publishProgress(++this.step);

        // Grows the maximum so the last step lands on it. For example, in OVERWRITE with a count
        // of 6 the max is 5 + 6 = 11, and steps run 3 after reading, 4 after clearing, 5 to 10 for
        // six items and 11 at the end, as long as the three lists hold as many items as getCount
        // reports.
        this.progress.setMax(this.progress.getMax() + export.getItems().getCount());

        switch (this.method) {
            case OVERWRITE:
                // Delete all
                ContentLabel.deleteAll(ContentLabel.class);
                Alert.deleteAll(Alert.class);
                Label.deleteAll(Label.class);
                Content.deleteAll(Content.class);

                this.publishProgress(++this.step);
                break;
            case MERGE:
                // Existing data is kept
                break;
            default:
                throw new RuntimeException("Not handled " + this.method);
        }

        // Save everything
        for (final LabelShadow label : export.getItems().getLabels()) {
            // Labels go first, then contents, then alerts, and each item advances the bar by one.
            label.toOriginal();
            this.publishProgress(++this.step);
        }

        for (final ContentShadow content : export.getItems().getContents()) {
            content.toOriginal();
            this.publishProgress(++this.step);
        }

        for (final AlertShadow alert : export.getItems().getAlerts()) {
            alert.toOriginal();
            this.publishProgress(++this.step);
        }

        // Final step; in MERGE with a count of 6 this reaches 3 + 6 + 1 = 10, which equals the
        // maximum of 4 + 6.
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
    protected void onPostExecute(final JsonImportTask.TaskResult result) {
        super.onPostExecute(result);

        if ((this.progress != null) && this.progress.isShowing()) {
            this.progress.dismiss();
        }

        final String messageText;
        switch (result) {
            case SUCCESS:
                // Uses the path after any XML conversion, so a converted backup is reported under
                // its JSON name.
                messageText = this.getString(R.string.import_success, this.file.getPath());
                break;
            case FAILURE:
                messageText = this.getString(R.string.import_failed);
                break;
            case FILE_NOT_FOUND:
                messageText = this.getString(R.string.import_not_found);
                break;
            case STORAGE_NOT_AVAILABLE:
                messageText = this.getString(R.string.import_storage_not_available);
                break;
            default:
                throw new RuntimeException("Not handled " + result);
        }

        // Posted for every result, failures included.
        EventBus.getDefault().post(new UpdateNotificationEvent(Reason.CONTENT_UPDATED));

        Toast.makeText(this.activity, messageText, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads a legacy XML backup, a contents root holding content elements with a time attribute
     * and text. It saves each non-empty one as a Content, deletes the XML file, repoints this.file
     * to ClipboardContents.json, and writes an Export holding those contents with empty label and
     * alert lists. A parse, I/O or number error returns FAILURE before the XML file is deleted; a
     * file that cannot be opened returns FILE_NOT_FOUND.
     */
    private JsonImportTask.TaskResult convertToJson() {
        // Read from file
        final InputStream is;
        try {
            is = new BufferedInputStream(new FileInputStream(this.file));
        } catch (final FileNotFoundException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FILE_NOT_FOUND;
        }

        final List<Content> contents = Lists.newArrayList();

        final XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser work out the encoding from the document itself.
            parser.setInput(is, null);
            parser.require(XmlPullParser.START_DOCUMENT, null, null);
            parser.next();

            // Reached root tag
            parser.require(XmlPullParser.START_TAG, "", "contents");
            // nextTag skips whitespace between elements; reaching the closing contents tag returns
            // END_TAG and ends the loop.
            while ((parser.nextTag() != XmlPullParser.END_TAG) && !parser.getName().equals("contents")) {
                // Reached "content" tag
                parser.require(XmlPullParser.START_TAG, "", "content");

                String time = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    final String name = parser.getAttributeName(i);
                    if (name.equals("time")) {
                        time = parser.getAttributeValue(i);
                    } else {
                        // Any attribute other than time rejects the whole file, so nothing from it
                        // is saved.
                        throw new XmlPullParserException("Unexpected attribute: " + parser.getAttributeValue(i));
                    }
                }

                final String content = parser.nextText();

                parser.require(XmlPullParser.END_TAG, "", "content");

                // Empty elements are dropped and need no time attribute.
                if (!content.equals("")) {
                    if (time == null) {
                        throw new XmlPullParserException("Missing attribute: time");
                    }
                    // Long.decode reads milliseconds since the epoch and also accepts hex with a
                    // 0x prefix or octal with a leading 0; for example time="1000" gives one
                    // second past the epoch, and time="010" gives 8 ms.
                    contents.add(new Content(content, new Date(Long.decode(time))));
                }
            }
            parser.require(XmlPullParser.END_TAG, "", "contents");

            parser.next();
            parser.require(XmlPullParser.END_DOCUMENT, null, null);
        } catch (final XmlPullParserException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FAILURE;
        } catch (final IOException | NumberFormatException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FAILURE;
        } finally {
            try {
                // Runs on every path, success or failure; an error while closing is only logged
                // and does not change the result.
                is.close();
            } catch (final IOException ex) {
                Crashlytics.logException(ex);
            }
        }

        { // Delete old
            // Reached only after the whole XML file has parsed, so a malformed file stays in
            // place; once it is deleted, later tasks pick the JSON file instead.
            if (!this.file.delete()) {
                Crashlytics.log(Log.WARN, TAG, "Failed to delete old " + this.file);
                return TaskResult.FAILURE;
            }
        }

        { // Change "ClipboardContents.xml" to "ClipboardContents.json"
            this.file = new File(new PreferencesHelper(this.activity).getBackupLocation(), "ClipboardContents.json");
        }

        // Save all contents
        for (final Content content : contents) {
            // Contents are stored here before the JSON file is written; doInBackground then reads
            // that file and also passes its contents to toOriginal.
            content.save();
        }

        // Write to new file
        final Export export = new Export(1, new Date(), Collections.<Label>emptyList(), contents,
            Collections.<Alert>emptyList());
        try (final JsonWriter writer = GsonProvider.GSON.newJsonWriter(new BufferedWriter(new FileWriter(this.file)))) {
            // Passing Export.class serialises the object directly, where the export task first
            // builds a JsonElement tree.
            GsonProvider.GSON.toJson(export, Export.class, writer);
            writer.flush();
        } catch (final IOException ex) {
            Crashlytics.logException(ex);
            return TaskResult.FAILURE;
        }

        return TaskResult.SUCCESS;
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

    public static enum Method {
        /**
         * OVERWRITE clears the ContentLabel, Alert, Label and Content tables before restoring;
         * MERGE keeps existing rows.
         */
        OVERWRITE,
        MERGE,
    }

    public static enum TaskResult {
        SUCCESS,
        FAILURE,
        STORAGE_NOT_AVAILABLE,
        FILE_NOT_FOUND,
    }
}
