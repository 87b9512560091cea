/*
 * Binds EditLabelDialog's name field, shortcut checkbox, color picker and saturation/value bar to
 * the views with matching ids under source. Utils.findRequiredViewAsType throws, naming the field,
 * if an id is missing or the view has another type. unbind() releases the views by nulling the
 * same four fields, and it may be called only once.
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

public final class EditLabelDialog_ViewBinding implements Unbinder {

  private EditLabelDialog target;

  public EditLabelDialog_ViewBinding(EditLabelDialog target, View source) {
    this.target = target;

    target.viewName =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_edit_name, "field 'viewName'",
            EditText.class);
    target.viewShortcut =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_edit_shortcut, "field 'viewShortcut'",
            CheckBox.class);
    target.viewColor =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_edit_color, "field 'viewColor'",
            ColorPicker.class);
    target.viewColorSV =
        Utils.findRequiredViewAsType(source, R.id.dialog_label_edit_color_sv, "field 'viewColorSV'", SVBar.class);
  }

  @Override
  public void unbind() {
    EditLabelDialog target = this.target;
    // target is cleared before the fields, so a repeated unbind() throws instead of touching the
    // dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewName = null;
    target.viewShortcut = null;
    target.viewColor = null;
    target.viewColorSV = null;
  }
}
