/*
 * Binds MergeLabelsDialog's name field, color picker and saturation/value bar to the views with
 * matching ids under source. A missing or mistyped view makes Utils.findRequiredViewAsType throw.
 * unbind() nulls the three fields and may be called only once.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.talrolor.clipboardcontents.R;

public final class MergeLabelsDialog_ViewBinding implements Unbinder {

  private MergeLabelsDialog target;

  public MergeLabelsDialog_ViewBinding(MergeLabelsDialog target, View source) {
    this.target = target;

    target.viewName =
        Utils.findRequiredViewAsType(source, R.id.dialog_labels_merge_name, "field 'viewName'",
            EditText.class);
    target.viewColor =
        Utils.findRequiredViewAsType(source, R.id.dialog_labels_merge_color, "field 'viewColor'",
            ColorPicker.class);
    target.viewColorSV =
        Utils.findRequiredViewAsType(source, R.id.dialog_labels_merge_color_sv, "field 'viewColorSV'", SVBar.class);
  }

  @Override
  public void unbind() {
    MergeLabelsDialog target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewName = null;
    target.viewColor = null;
    target.viewColorSV = null;
  }
}
