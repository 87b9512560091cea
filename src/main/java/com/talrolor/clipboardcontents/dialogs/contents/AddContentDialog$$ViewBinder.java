/*
 * Fills the dialog's text field and checkbox from the inflated layout by id and casts each to its
 * field type. The base dialog's constructor runs this before the subclass constructor body.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;

public class AddContentDialog$$ViewBinder<T extends AddContentDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.viewContent = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.v_content, "field 'viewContent'"), R.id.v_content, "field 'viewContent'");
        target.viewSkip = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.v_skip, "field 'viewSkip'"), R.id.v_skip, "field 'viewSkip'");
    }

    @Override public void unbind(T target) {
        // Nulls both fields so the dialog stops holding the views after unbinding.
        target.viewContent = null;
        target.viewSkip = null;
    }
}
