/*
 * A ButterKnife binder that assigns the two checkboxes from the inflated view to the dialog's
 * fields and nulls them again on unbind.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class ClearContentsDialog_ViewBinding implements Unbinder {
  private ClearContentsDialog target;

  public ClearContentsDialog_ViewBinding(ClearContentsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the layout or the view is not a
    // CheckBox, so the layout and field types must stay in sync.
    target.viewClipboard = Utils.findRequiredViewAsType(source, R.id.dialog_contents_clear_clipboard, "field 'viewClipboard'", CheckBox.class);
    target.viewStarred = Utils.findRequiredViewAsType(source, R.id.dialog_contents_clear_starred, "field 'viewStarred'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ClearContentsDialog target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewClipboard = null;
    target.viewStarred = null;
  }
}
