/*
 * Dialog that shows every stored label as a checkable list, with the given labels checked or, when
 * none are given, the labels already on the contents. The code treats the adapter's last position
 * as not being a label, so a count of 1 means no labels exist. In that case the dialog shows an
 * empty message, and confirming opens LabelsActivity instead of saving. Otherwise confirming maps
 * each label to its checked state and passes that map and the contents to the listener.
 */
package com.talrolor.clipboardcontents.dialogs.contents

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.talrolor.clipboardcontents.R
import com.talrolor.clipboardcontents.activities.LabelsActivity
import com.talrolor.clipboardcontents.adapters.LabelListAdapter
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog
import com.talrolor.clipboardcontents.dialogs.labels.AddLabelDialog
import com.talrolor.clipboardcontents.models.Content
import com.talrolor.clipboardcontents.models.Label

class ContentLabelsDialog(
        context: Context,
        private val edited: LabelSelectionListener,
        private val labels: List<Label>?,
        vararg private val contents: Content
) : BaseDialog(context) {

    private val adapter: LabelListAdapter by lazy {
        LabelListAdapter(context, Label.selectAll(Label::class.java)) {
            // A label created in the add dialog is appended to this same adapter.
            AddLabelDialog(context) { label -> adapter.add(label) }.show()
        }
    }
    private val viewEmpty by lazy { findViewById<View>(R.id.dialog_content_select_labels_empty) as TextView }
    private val viewList by lazy { findViewById<View>(R.id.dialog_content_select_labels_list) as ListView }

    init {
        setTitle(R.string.dialog_content_edit_labels_title)

        setButton(DialogInterface.BUTTON_NEGATIVE, loadString(R.string.button_cancel)) { _, _ ->
            // close dialog by doing nothing
        }

        // Reading count here forces the lazy adapter to be built during construction, before
        // onCreate runs.
        if (adapter.count == 1)
            setButton(DialogInterface.BUTTON_POSITIVE, loadString(R.string.dialog_content_edit_labels_add_multiple)) { _, _ ->
                // close dialog by doing nothing
            }
        else
            setButton(DialogInterface.BUTTON_POSITIVE, loadString(R.string.button_save)) { _, _ ->
                // close dialog by doing nothing
            }
    }

    override fun getLayoutId() = R.layout.dialog_content_select_labels

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewList.adapter = adapter
        // Labels gathered from several contents may repeat, and checking the same position twice
        // has no further effect.
        for (label in labels ?: contents.flatMap { it.labels })
            viewList.setItemChecked(adapter.getPosition(label), true)

        if (adapter.count == 1) {
            viewEmpty.visibility = View.VISIBLE
            viewList.visibility = View.GONE
        } else {
            viewEmpty.visibility = View.GONE
            viewList.visibility = View.VISIBLE
        }
    }

    override fun createClickListener() = View.OnClickListener {
        dismiss()
        if (adapter.count == 1)
            context.startActivity(LabelsActivity.createIntent(context))
        else {
            // convert saved array to map
            val arrayPositions = viewList.checkedItemPositions
            val newLabels = hashMapOf<Label, Boolean>()
            (0..(adapter.count - 2)).associateTo(newLabels) { i -> Pair(adapter.getItem(i)!!, arrayPositions.get(i)) }
            edited.onLabelsChanged(contents, newLabels)
        }
    }
}
