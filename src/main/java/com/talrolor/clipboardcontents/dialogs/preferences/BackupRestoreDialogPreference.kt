/*
 * Shows a list of backup files in a preference dialog and restores the one the user taps. Tapping
 * a file stores it in restoreFile and asks the permission requester for storage write access. When
 * access is granted, an alert lets the user choose whether to overwrite or merge. The restore then
 * runs in a RestoreTask, and the preference dialog closes when the task finishes.
 * setPermissionRequester must be called before any file is tapped.
 */
package com.talrolor.clipboardcontents.dialogs.preferences

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.DialogPreference
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.adapters.BackupRestoreAdapter
import com.talrolor.clipboardcontents.backup.ScheduledBackups
import com.talrolor.clipboardcontents.permissions.PermissionCallback
import com.talrolor.clipboardcontents.permissions.PermissionRequester
import com.talrolor.clipboardcontents.tasks.RestoreTask
import com.talrolor.clipboardcontents.views.decoration.SeparatorDecoration
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import java.io.File

class BackupRestoreDialogPreference: DialogPreference, PermissionCallback {

    /**
     * Built on first use, so the context must be an Activity by the time a restore starts, or the
     * cast throws.
     */
    private val activity by lazy { context as Activity }
    /**
     * The screen's permission manager, which hands this preference the results of its requests.
     */
    private lateinit var delegate: PermissionRequester
    /**
     * Created when the dialog view is first built. Its click callback stores the tapped file, so
     * the permission result can find it again.
     */
    private val adapter: BackupRestoreAdapter by lazy {
        BackupRestoreAdapter(context, ScheduledBackups.listBackupFiles(context)) { file ->
            restoreFile = file
            requestPermission(file)
        }
    }
    /**
     * The last file tapped, kept across the permission round trip. It stays null until a file is
     * tapped.
     */
    private var restoreFile: File? = null

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?): super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The dialog's layout must have a RecyclerView as its root, or this cast fails.
     */
    override fun onCreateDialogView() = (super.onCreateDialogView() as RecyclerView).apply {
        addItemDecoration(SeparatorDecoration(context))
        adapter = this@BackupRestoreDialogPreference.adapter
        layoutManager = LinearLayoutManager(context)
    }

    override fun showDialog(state: Bundle?) {
        super.showDialog(state)
        adapter.run {
            // The list is reloaded each time the dialog opens, so backups made after the adapter
            // was built appear.
            files = ScheduledBackups.listBackupFiles(context)
            notifyDataSetChanged()
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * delegate is lateinit, so tapping a file before this call throws
     * UninitializedPropertyAccessException.
     */
    fun setPermissionRequester(requester: PermissionRequester) {
        delegate = requester
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            REQUEST_CODE -> {
                // Only the first result is read because the request asks for one permission. A
                // cancelled request has none.
                if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the request for the stored file instead of opening the alert
                    // directly. The restore alert is reached only through the requester's
                    // Runnable.
                    requestPermission(restoreFile!!)
                }
                // denied: the file list stays as it is
            }
            else -> throw RuntimeException("Not handled: " + requestCode)
        }
    }

    /**
     * Passes this preference as the callback, so results return to onRequestPermissionsResult
     * under REQUEST_CODE.
     */
    private fun requestPermission(file: File) {
        delegate.requestPermission (
            this,
            R.string.dialog_preference_permission_restore,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            REQUEST_CODE,
            Runnable { showRestoreDialog(file) }
        )
    }

    /**
     * The alert has no negative button, so closing it without a choice restores nothing.
     */
    private fun showRestoreDialog(file: File) {
        AlertDialog.Builder(context)
            .setTitle(R.string.dialogRestoreXmlTitle)
            .setMessage(R.string.dialogRestoreXmlMessage)
            .setPositiveButton(R.string.dialogRestoreXmlButtonOverwrite, { _, _ ->
                restore(RestoreTask.RestoreMode.OVERWRITE, file)
            })
            .setNeutralButton(R.string.dialogRestoreXmlButtonMerge, { _, _ ->
                restore(RestoreTask.RestoreMode.MERGE, file)
            })
            .show()
    }

    private fun restore(mode: RestoreTask.RestoreMode, file: File) {
        async(UI) {
            val task = RestoreTask(activity, mode, file).execute()
            // get() blocks until the task ends, so it runs on CommonPool. await suspends the UI
            // coroutine without blocking it, and the dismiss happens back on the UI thread.
            async(CommonPool) { task.get() }.await()
            dialog.dismiss()
        }
    }

    companion object {
        private var REQUEST_CODE = 1
    }
}
