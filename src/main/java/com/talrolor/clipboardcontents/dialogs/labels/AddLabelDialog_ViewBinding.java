/*
 * Binds AddLabelDialog's four view fields to the views with matching ids under source, and clears
 * them again on unbind. Utils.findRequiredViewAsType throws an exception naming the field when a
 * view is missing or of the wrong type, so the layout must contain all four ids. The dialog's
 * fields are protected rather than private so this class can assign them.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.talrolor.clipboardcontents.R;

public final class AddLabelDialog_ViewBinding implements Unbinder {

  private AddLabelDialog target;

  public AddLabelDialog_ViewBinding(AddLabelDialog target, View source) {
    this.target = target;

    target.viewName =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_add_name, "field 'viewName'",
            EditText.class);
    target.viewShortcut =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_add_shortcut, "field 'viewShortcut'",
            CheckBox.class);
    target.viewColor =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_add_color, "field 'viewColor'",
            ColorPicker.class);
    target.viewColorSV =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_add_color_sv, "field 'viewColorSV'", SVBar.class);
  }

  @Override
  public void unbind() {
    AddLabelDialog target = this.target;
    // Clearing target first makes a second unbind() throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewName = null;
    target.viewShortcut = null;
    target.viewColor = null;
    target.viewColorSV = null;
  }
}
