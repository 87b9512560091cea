/*
 * A view for one label row. Its init block inflates the layout named by layoutId into this
 * LinearLayout, and the label and name properties are found in that layout by id through findView
 * delegates. A subclass can change the layout by overriding layoutId and can override name.
 */
package com.talrolor.clipboardcontents.views.label

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrolor.clipboardcontents.R
import viewfinder.findView

open class ContentLabelView(
        context: Context
) : LinearLayout(context, null, 0) {
    val label: ImageView by findView(R.id.content_label_label)

    open val name: TextView by findView(R.id.content_label_name)

    init {
        // Runs during superclass construction, so an override of layoutId must not read subclass
        // fields that are not yet set.
        LinearLayout.inflate(context, layoutId, this)
    }

    protected open val layoutId: Int
        get() = R.layout.widget_content_label
}
