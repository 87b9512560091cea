package com.talrolor.clipboardcontents.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.backup2.BackupData
import com.talrolor.clipboardcontents.util.GsonHolder
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Job
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.withContext
import viewfinder.findViewInHolder

/**
 * A simple adapter to show a list of backup [files] and their details
 */
class BackupRestoreAdapter(
    context: Context,
    var files: Array<File>,
    private val listener: (File) -> Unit)
  : RecyclerView.Adapter<BackupRestoreAdapter.FileViewHolder>() {

  /**
   * The formats are read from the context once, so later changes to the device's date or time
   * settings show only in a new adapter.
   */
  private val dateFormat = DateFormat.getDateFormat(context)
  private val timeFormat = DateFormat.getTimeFormat(context)

  init {
    // IDs are positions (see getItemId), so an ID belongs to a row, not to a file. Replacing files
    // keeps the same IDs for different files.
    setHasStableIds(true)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_backup_restore_file, parent, false)
    return FileViewHolder(v)
  }

  override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
    val file = files[position]

    holder.title.text = file.name
    // a recycled row shows no details of its earlier file until this one's are read
    holder.date.text = ""
    holder.count.text = ""
    // The listener receives the file bound at this position.
    holder.itemView.setOnClickListener { listener(file) }

    // parse the backup file in the background, then show its date and item count; a recycled
    // holder's earlier job is cancelled, so it does not show another file's details
    holder.job?.cancel()
    holder.job = launch(UI) {
      // The file is read and parsed on CommonPool, off the UI thread. The views are then set back
      // on UI.
      // A legacy XML backup is not JSON: its row keeps just the file name.
      val data = try {
        withContext(CommonPool) {
          JsonReader(BufferedReader(FileReader(file))).use { GsonHolder.GSON.fromJson<BackupData>(it, BackupData::class.java) }
        }
      } catch (e: JsonParseException) {
        return@launch
      } catch (e: IOException) {
        return@launch
      }
      // an empty file reads as null
      if (data == null) return@launch
      // Locale.US governs only how the two parts are joined. The date and time use the formats
      // taken from the context.
      holder.date.text = String.format(
          Locale.US, "%s %s", dateFormat.format(data.time), timeFormat.format(data.time))
      holder.count.text = holder.count.context.getString(R.string.dialog_restore_file_items, data.items.count)
    }
  }

  override fun getItemCount(): Int {
    return files.size
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView by findViewInHolder(R.id.title)
    val date: TextView by findViewInHolder(R.id.date)
    val count: TextView by findViewInHolder(R.id.count)
    var job: Job? = null
  }

}
