/*
 * Binds the dialog's two views by id when it is constructed and clears them on unbind(), which may
 * run only once.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

/**
 * ButterKnife 8 form of AddContentDialog$$ViewBinder: binds the text and skip views.
 */
public final class AddContentDialog_ViewBinding implements Unbinder {
  private AddContentDialog target;

  public AddContentDialog_ViewBinding(AddContentDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type, and the quoted field
    // name goes into that error message.
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.v_content, "field 'viewContent'", EditText.class);
    target.viewSkip = Utils.findRequiredViewAsType(source, R.id.v_skip, "field 'viewSkip'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddContentDialog target = this.target;
    // A second unbind() throws instead of doing nothing; the target reference is dropped before
    // its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
    target.viewSkip = null;
  }
}
