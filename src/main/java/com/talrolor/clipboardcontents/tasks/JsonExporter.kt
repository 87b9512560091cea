/*
 * Writes labels, contents and alerts to a JSON file in a coroutine on CommonPool and reports
 * progress to a listener as it goes. export checks the storage, builds BackupData, converts it to
 * a JSON tree and removes any earlier file. It then streams the tree to the file and prunes old
 * backups, returning an ExportResult through the Deferred. Progress is kept per instance and never
 * reset, so each exporter runs a single export.
 */
package com.talrolor.clipboardcontents.tasks

import android.content.Context
import android.support.v4.os.EnvironmentCompat

import com.talrolor.clipboardcontents.backup.ScheduledBackups
import com.talrolor.clipboardcontents.logDebug
import com.talrolor.clipboardcontents.logException
import com.talrolor.clipboardcontents.logWarning
import com.talrolor.clipboardcontents.models.Alert
import com.talrolor.clipboardcontents.models.Content
import com.talrolor.clipboardcontents.models.Label
import com.talrolor.clipboardcontents.backup2.BackupData
import com.talrolor.clipboardcontents.util.GsonHolder

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Date

class JsonExporter(private val file: File, private val listener: (progress: Int, max: Int) -> Unit) {

    enum class ExportResult { STORAGE_NOT_AVAILABLE, FAILURE, SUCCESS }

    companion object {
        /**
         * Six setProgress calls move progress from -1 to 0, 1 … 5, so a step past 5 throws.
         */
        private var maxProgress = 5
    }

    private var progress = -1 // first call to setProgress() will update for 0/maxProgress

    private fun setProgress(progress: Int) {
        if (progress > maxProgress) {
            throw IllegalStateException()
        }
        this.progress = progress
        // Invoked on a CommonPool thread, so the listener must not touch views directly.
        listener(this.progress, maxProgress)
    }

    fun export(context: Context): Deferred<ExportResult> = async(CommonPool) {

        // "mounted" is the media-mounted storage state; anything else ends the export before any
        // progress is reported.
        if (EnvironmentCompat.getStorageState(file) != "mounted") {
            return@async ExportResult.STORAGE_NOT_AVAILABLE
        }

        setProgress(progress + 1)

        // serialize
        val backup = BackupData(
                Date(),
                Label.selectAll(Label::class.java),
                Content.getAll(context),
                Alert.selectAll(Alert::class.java))

        setProgress(progress + 1)

        // Conversion happens before the old file is deleted, so a serialization error leaves the
        // previous export in place.
        val data = GsonHolder.GSON.toJsonTree(backup)

        setProgress(progress + 1)

        // delete previous json file
        if (file.exists()) {
            logDebug(this) { "Deleting previous $file" }
            if (!file.delete()) {
                logWarning(this) { "Failed to delete previous $file" }
                return@async ExportResult.FAILURE
            }
        }

        setProgress(progress + 1)

        try {
            // write to file
            logDebug(this) { "Writing to $file" }
            // use closes the writer and the file even when toJson throws; only IOException is
            // turned into FAILURE here.
            GsonHolder.GSON.newJsonWriter(BufferedWriter(FileWriter(file))).use { writer ->
                GsonHolder.GSON.toJson(data, writer)
                writer.flush()
            }
        } catch (e: IOException) {
            logException(e)
            return@async ExportResult.FAILURE
        }

        setProgress(progress + 1)

        // Runs only after a successful write.
        ScheduledBackups.deleteOldBackups(context)

        setProgress(progress + 1)

        ExportResult.SUCCESS
    }

}
