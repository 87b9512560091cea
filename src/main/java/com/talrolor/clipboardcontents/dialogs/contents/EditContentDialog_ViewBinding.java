/*
 * A ButterKnife binder that fills the dialog's viewContent from the inflated view by ID and clears
 * it on unbind; a second unbind throws IllegalStateException.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class EditContentDialog_ViewBinding implements Unbinder {
  private EditContentDialog target;

  public EditContentDialog_ViewBinding(EditContentDialog target, View source) {
    this.target = target;

    // Binding runs inside BaseDialog's constructor, so the field is set before the subclass
    // constructor writes text into it.
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.dialog_content_edit_content, "field 'viewContent'", EditText.class);
  }

  @Override
  public void unbind() {
    EditContentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewContent = null;
  }
}
