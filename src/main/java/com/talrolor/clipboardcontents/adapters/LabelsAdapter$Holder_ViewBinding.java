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

    // Ids and view classes here must match both item_label and the Holder fields.
    target.container = butterknife.a.b_2.a(source, R.id.label_container, "field 'container'", ViewGroup.class);
    target.color = butterknife.a.b_2.a(source, R.id.label_color, "field 'color'", ImageView.class);
    target.name = butterknife.a.b_2.a(source, R.id.label_name, "field 'name'", TextView.class);
    target.handle = butterknife.a.b_2.a(source, R.id.label_handle, "field 'handle'", ImageButton.class);
  }
}
