/*
 * Fills the dialog's empty-state text view and list view from the inflated layout by id. The base
 * dialog's constructor runs this, which is why the subclass constructor can use the list right
 * away.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;

public class SelectContentLabelsDialog$$ViewBinder<T extends SelectContentLabelsDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.viewEmpty = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.v_empty, "field 'viewEmpty'"), R.id.v_empty, "field 'viewEmpty'");
        target.viewList = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.v_list, "field 'viewList'"), R.id.v_list, "field 'viewList'");
    }

    /**
     * Nulls both fields so the dialog stops referencing the views once unbound.
     */
    @Override public void unbind(T target) {
        target.viewEmpty = null;
        target.viewList = null;
    }
}
