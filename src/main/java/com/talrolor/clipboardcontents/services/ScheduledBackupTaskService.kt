/*
 * onStartJob starts the export and returns true at once, so the job stays open while a background
 * coroutine waits for the result. Only a successful export posts the optional notification and the
 * backup event. The next run is scheduled whatever the result, as long as scheduling is still
 * enabled. jobFinished then closes the job without asking for a retry.
 */
package com.talrolor.clipboardcontents.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.backup.ScheduledBackups
import com.talrolor.clipboardcontents.bus.events.BackupPerformedEvent
import com.talrolor.clipboardcontents.getEventBus
import com.talrolor.clipboardcontents.logInfo
import com.talrolor.clipboardcontents.notifyWithTag
import com.talrolor.clipboardcontents.preferences.AppPreferences
import com.talrolor.clipboardcontents.tasks.JsonExporter
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.launch

/**
 * Runs a scheduled backup: writes a backup file as [com.talrolor.clipboardcontents.tasks.BackupTask]
 * does (the exporter prunes old backups), notifies if asked to, and schedules the next run.
 */
class ScheduledBackupTaskService : JobService() {

    override fun onStartJob(job: JobParameters): Boolean {
        val prefs = AppPreferences(this)
        // The target file is chosen before the export starts, so the log line and the notification
        // name the same file.
        val file = ScheduledBackups.newBackupFile(this)
        // The progress callback is ignored; export() starts the work and returns a deferred result
        // that is awaited below.
        val export = JsonExporter(file) { _, _ -> }.export(this)
        launch(CommonPool) {
            val result = export.await()
            logInfo { "Scheduled backup to $file: $result" }
            if (result == JsonExporter.ExportResult.SUCCESS) {
                if (prefs.isBackupScheduledNotification) {
                    // From API 26 on a notification shows only on a channel that exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel(
                                ScheduledBackups.backupTag, getString(R.string.notif_channel_backup), NotificationManager.IMPORTANCE_LOW))
                    }
                    // The channel id and the notification tag are the same value, backupTag.
                    NotificationCompat.Builder(this@ScheduledBackupTaskService, ScheduledBackups.backupTag)
                            .setSmallIcon(R.drawable.icon_statusbar)
                            .setContentTitle(getString(R.string.notif_backup_scheduled_title))
                            .setContentText(getString(R.string.notif_backup_scheduled_text, file.name))
                            .setAutoCancel(true)
                            .build()
                            .notifyWithTag(this@ScheduledBackupTaskService, ScheduledBackups.backupTag, 0)
                }
                getEventBus().post(BackupPerformedEvent())
            }
            // the job runs once, so the next occurrence of the schedule is set here
            if (prefs.isBackupScheduledEnabled) {
                ScheduledBackups.scheduleBackup(this@ScheduledBackupTaskService)
            }
            // needsReschedule is false because the next run was already scheduled explicitly
            // above.
            jobFinished(job, false)
        }
        // True keeps the job open until jobFinished is called from the coroutine.
        return true
    }

    /**
     * Returning false means a job stopped early is not retried; nothing here cancels the
     * coroutine, so it may still finish.
     */
    override fun onStopJob(job: JobParameters): Boolean = false
}
