/*
 * Adds checkable behaviour to a content label: the checked flag feeds the drawable state so
 * selectors can react to state_checked, and each change is also pushed to the name's
 * CheckedTextView.
 */
package com.talrolor.clipboardcontents.views.label

import android.content.Context
import android.widget.Checkable
import android.widget.CheckedTextView
import com.talrolor.clipboardcontents.R
import viewfinder.findView

class CheckableContentLabel(context: Context) : ContentLabelView(context),
        Checkable {
    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }

    override val name: CheckedTextView by findView(R.id.content_label_name)

    private var checked: Boolean = false

    override val layoutId: Int
        get() = R.layout.widget_content_label_checkable

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so the merged checked state fits in the returned array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) mergeDrawableStates(drawableState, CHECKED_STATE)
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        // Redraws only when the value actually changes.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            name.isChecked = checked
        }
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !checked
    }
}
