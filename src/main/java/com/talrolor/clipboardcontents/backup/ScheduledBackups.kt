/*
 * Lists, names, prunes and schedules backup files in the folder set in AppPreferences.
 * listBackupFiles sorts the matching files newest first, and deleteOldBackups relies on that order
 * to keep only the first backupNumber files. scheduleBackup queues a one-off
 * ScheduledBackupTaskService job under backupTag and replaces any pending one; cancelBackup
 * removes that job by the same tag.
 */
package com.talrolor.clipboardcontents.backup

import android.content.Context
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.talrolor.clipboardcontents.negate
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.services.ScheduledBackupTaskService
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

object ScheduledBackups {
    @JvmStatic
    val backupTag = "scheduled_backup"
    @JvmStatic
    val filePrefix = "ClipboardContents"
    @JvmStatic
    private val DATE_FORMAT = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    @JvmStatic
    val fileExtension = ".json"
    private val WINDOW_SECONDS = 5 * 60

    /**
     * Accepts both .xml and .json names that start with the prefix, so files with either extension
     * are listed, sorted and pruned together.
     */
    private val BACKUP_FILTER = FileFilter { file -> file.name.startsWith(filePrefix) && (file.name.endsWith(".xml") || file.name.endsWith(fileExtension)) }
    // newest first, the undated backup file last
    private val BACKUP_COMPARATOR = Comparator<File> { file1, file2 ->
        if (file1.name == filePrefix + fileExtension)
            // Returning 1 here, and -1 below, puts the undated ClipboardContents.json after every
            // other file, whichever side of the comparison it is on.
            1
        else if (file2.name == filePrefix + fileExtension)
            -1
        else
            file1.name.compareTo(file2.name).negate()
    }

    @JvmStatic
    fun listBackupFiles(context: Context): Array<File> {
        val backupFolder = AppPreferences(context).backupLocation
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // yields an empty array.
        val result = backupFolder.listFiles(BACKUP_FILTER)
        if (result != null) {
            if (result.size > 1)
                Arrays.sort(result, BACKUP_COMPARATOR)
            return result
        } else
            return emptyArray()
    }

    @JvmStatic
    fun newBackupFile(context: Context): File {
        // format: ClipboardContents-20160430194800.json
        val backupFolder = AppPreferences(context).backupLocation
        // The 14-digit timestamp sorts in time order as plain text, which lets the comparator rank
        // files by name alone.
        return File(backupFolder, "$filePrefix-${DATE_FORMAT.format(Date())}$fileExtension")
    }

    @JvmStatic
    fun deleteOldBackups(context: Context) {
        // lazy defers reading the preference until the filter first runs, so an empty folder never
        // reads it.
        val limit by lazy { AppPreferences(context).backupNumber }
        val backupFiles = listBackupFiles(context)
        // Example: with a limit of 3 and five files, indices 3 and 4, the two oldest, are deleted.
        for (fileToRemove in backupFiles.withIndex().filter { it.index >= limit }.map { it.value })
            fileToRemove.delete()
    }

    @JvmStatic
    fun scheduleBackup(context: Context) {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
        val job = dispatcher.newJobBuilder()
                .setService(ScheduledBackupTaskService::class.java)
                .setTag(backupTag)
                .setRecurring(false)
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(true)

        val secondsUntilDue = ((AppPreferences(context).backupScheduledWhen.nextOccurrence().time - Date().time) / 1000).toInt()

        // The job may run at any point in a five-minute window that opens at the due time, and
        // failed runs retry with linear back-off.
        dispatcher.mustSchedule(job.setTrigger(
                Trigger.executionWindow(secondsUntilDue, secondsUntilDue + WINDOW_SECONDS))
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .build())
    }

    @JvmStatic
    fun cancelBackup(context: Context) {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
        dispatcher.cancel(backupTag)
    }
}
