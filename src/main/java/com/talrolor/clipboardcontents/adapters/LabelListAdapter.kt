/*
 * Lists labels as rows with a colour and name, then adds one extra row at the end for adding a
 * label. getCount, getItemViewType and getView must agree that the last position is the add row.
 */
package com.talrolor.clipboardcontents.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.getLabelIconAttr
import com.talrolor.clipboardcontents.models.Label
import com.talrolor.clipboardcontents.views.label.CheckableContentLabel
import com.talrolor.clipboardcontents.views.label.ContentLabelView

class LabelListAdapter(context: Context,
                       objects: List<Label>,
                       private val onAddLabel: () -> Unit)
  : ArrayAdapter<Label>(context, 0, objects) {

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    return when(getItemViewType(position)) {
      0 -> {
        // A reused convertView is cast without a check, because the list passes back only views of
        // the same type.
        with (if (convertView == null) CheckableContentLabel(context) else {
          convertView as CheckableContentLabel
        }) {
          getItem(position)!!.let {
            label.setColorFilter(it.color)
            name.text = it.name
          }
          this
        }
      }
      1 -> {
        with (if (convertView == null) ContentLabelView(context) else {
          convertView as ContentLabelView
        }) {
          label.setImageResource(context.getLabelIconAttr())
          name.setText(R.string.dialog_content_edit_labels_add)
          setOnClickListener { onAddLabel() }
          this
        }
      }
      else -> throw IllegalStateException()
    }
  }

  override fun getCount(): Int {
    return super.getCount() + 1
  }

  override fun getViewTypeCount(): Int {
    return 2
  }

  override fun getItemViewType(position: Int): Int {
    // With 3 labels, count is 4: positions 0 to 2 are type 0 and position 3 is the add row; with
    // no labels, the only row is type 1.
    return if (position < count - 1) 0 else 1
  }

}
