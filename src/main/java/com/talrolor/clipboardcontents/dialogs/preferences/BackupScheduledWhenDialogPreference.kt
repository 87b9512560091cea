/*
 * Lets the user choose the time of day and the weekdays of the scheduled backup in a preference
 * dialog. When the dialog binds, the saved WeekSchedule fills a TimePicker and one CheckBox per
 * weekday, and the picker's listener keeps the hour and minute fields current. On a click, the
 * checked boxes and those fields become a new WeekSchedule, which is stored through AppPreferences
 * and shown as the summary. If scheduled backups are enabled, the backup is then registered again.
 */
package com.talrolor.clipboardcontents.dialogs.preferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.preference.DialogPreference
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TimePicker
import android.widget.Toast

import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.backup.ScheduledBackups
import com.talrolor.clipboardcontents.childViews
import com.talrolor.clipboardcontents.isMarshmallowOrLater
import com.talrolor.clipboardcontents.models.schedule.WeekSchedule
import com.talrolor.clipboardcontents.preferences.AppPreferences

class BackupScheduledWhenDialogPreference : DialogPreference {
    private val prefs by lazy { AppPreferences(context) }
    /**
     * A plain View until onCreateDialogView replaces it with the inflated dialog layout.
     */
    private var dialogView = View(context)
    // looked up on every call, as the dialog view is recreated each time the dialog opens
    private val timePicker: () -> TimePicker = { dialogView.findViewById<View>(R.id.time) as TimePicker }
    private val repeatLayout: () -> LinearLayout = { dialogView.findViewById<View>(R.id.repeat) as LinearLayout }
    /**
     * Start from the saved schedule in onBindDialogView and follow the picker afterwards, so
     * onClick reads the time shown.
     */
    private var hour: Int = 0
    private var minute: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onCreateView(parent: ViewGroup?): View {
        val view = super.onCreateView(parent)
        // Refreshes the summary each time the preference row is built.
        updateSummary(prefs.backupScheduledWhen)
        return view
    }

    override fun onCreateDialogView(): View {
        dialogView = super.onCreateDialogView()
        return dialogView
    }

    @SuppressLint("NewApi")
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // The listener is set before the saved time is applied, so applying it also passes through
        // here with the same values.
        timePicker().setOnTimeChangedListener { _, hourOfDay, minute ->
            this.hour = hourOfDay
            this.minute = minute
        }

        val backupWhen = prefs.backupScheduledWhen
        hour = backupWhen.hour
        minute = backupWhen.minute
        if (isMarshmallowOrLater()) {
            timePicker().hour = backupWhen.hour
            timePicker().minute = backupWhen.minute
        } else {
            @Suppress("deprecation")
            timePicker().currentHour = backupWhen.hour
            @Suppress("deprecation")
            timePicker().currentMinute = backupWhen.minute
        }

        // Child i is matched to the Weekday with ordinal i, so the layout must list its boxes in
        // Weekday enum order.
        for (i in 0 until repeatLayout().childCount) {
            val checkBox = repeatLayout().getChildAt(i) as CheckBox
            checkBox.isChecked = backupWhen.days.any { it.ordinal == i }
            // Splits the label into single characters and puts each on its own line, stacking the
            // label vertically.
            checkBox.text = checkBox.text.split("").joinToString("\n")
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val selectedCheckBoxes = childViews(repeatLayout())
                .map { it as CheckBox }
                .filter(CheckBox::isChecked)
        // This check runs for any button and returns before super.onClick, so a schedule with no
        // days is never stored.
        if (selectedCheckBoxes.isEmpty()) {
            Toast.makeText(context, R.string.toast_backup_scheduled_when_day, Toast.LENGTH_LONG).show()
            return
        }

        super.onClick(dialog, which)

        if (which == DialogInterface.BUTTON_POSITIVE) {
            val days = WeekSchedule.Weekday.values()
                    .filter { day -> (repeatLayout().getChildAt(day.ordinal) as CheckBox).isChecked }
                    .toTypedArray()
            val backupWhen = WeekSchedule(hour, minute, days)
            prefs.setBackupScheduledWhen(backupWhen)
            updateSummary(backupWhen)

            // Cancelling first makes the new schedule replace the registered one.
            if (prefs.isBackupScheduledEnabled) {
                ScheduledBackups.cancelBackup(context)
                ScheduledBackups.scheduleBackup(context)
            }
        }
    }

    private fun updateSummary(backupWhen: WeekSchedule) {
        // Only the time of the next occurrence is formatted, followed by the day names, for
        // example "Monday, Friday".
        summary = context.getString(R.string.preferences_backup_scheduled_when_summary,
                DateFormat.getTimeFormat(context).format(backupWhen.nextOccurrence()),
                backupWhen.days.joinToString(", ") { context.getString(it.nameResId) })
    }
}
