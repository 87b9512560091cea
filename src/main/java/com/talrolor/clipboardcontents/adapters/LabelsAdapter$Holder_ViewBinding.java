/*
 * Connects the four view fields of a LabelsAdapter.Holder to child views of a label item view, and
 * clears them again. Each field is looked up in source by its id and must exist with the requested
 * type. unbind nulls the target reference and then each field.
 */
package com.talrolor.clipboardcontents.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrolor.clipboardcontents.R;

public final class LabelsAdapter$Holder_ViewBinding implements Unbinder {
  private LabelsAdapter.Holder target;

  public LabelsAdapter$Holder_ViewBinding(LabelsAdapter.Holder target, View source) {
    this.target = target;

    target.container = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.label_container, "field 'container'", ViewGroup.class);
    target.color = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.label_color, "field 'color'", ImageView.class);
    target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.label_name, "field 'name'", TextView.class);
    target.handle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.label_handle, "field 'handle'", ImageButton.class);
  }

  @Override
  public void unbind() {
    LabelsAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.color = null;
    target.name = null;
    target.handle = null;
  }
}
