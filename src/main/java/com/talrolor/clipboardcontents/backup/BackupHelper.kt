/*
 * Tells the Android backup manager that app data changed, so the system schedules a backup itself.
 */
package com.talrolor.clipboardcontents.backup

import android.app.backup.BackupManager
import android.content.Context
import com.talrolor.clipboardcontents.logInfo

object BackupHelper {
    @JvmStatic
    fun requestBackup(context: Context) {
        val bm = BackupManager(context)
        logInfo(bm) { "Backup requested" }
        bm.dataChanged()
    }
}
