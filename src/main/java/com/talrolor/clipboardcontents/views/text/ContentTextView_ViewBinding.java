/*
 * Sets ContentTextView's queryHighlight to the red_500 color resolved from the view's context. No
 * view references are bound, so unbind has nothing to clear.
 */
package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.talrolor.clipboardcontents.R;

public final class ContentTextView_ViewBinding implements Unbinder {
    @Deprecated public ContentTextView_ViewBinding(ContentTextView target,View source) {
        this(target,source.getContext());
    }

    private ContentTextView_ViewBinding(ContentTextView target,Context context) {
        target.queryHighlight=ContextCompat.getColor(context,R.color.red_500);
    }

    @Override public void unbind() {
    }
}
