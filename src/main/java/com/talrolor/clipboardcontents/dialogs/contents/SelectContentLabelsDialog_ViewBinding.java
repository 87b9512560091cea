/*
 * Binds the dialog's empty-state text and list by id when it is constructed and clears both on
 * unbind(), which may run only once.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

/**
 * ButterKnife 8 form of SelectContentLabelsDialog$$ViewBinder: binds the empty text and the list.
 */
public final class SelectContentLabelsDialog_ViewBinding implements Unbinder {
  private SelectContentLabelsDialog target;

  public SelectContentLabelsDialog_ViewBinding(SelectContentLabelsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type, and the quoted field
    // name goes into that error message.
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.v_empty, "field 'viewEmpty'", TextView.class);
    target.viewList = Utils.findRequiredViewAsType(source, R.id.v_list, "field 'viewList'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectContentLabelsDialog target = this.target;
    // A second unbind() throws instead of doing nothing; the target reference is dropped before
    // its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewEmpty = null;
    target.viewList = null;
  }
}
