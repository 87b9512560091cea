/*
 * Connects the six view fields of a ContentsAdapter.Holder to child views of an item view, and
 * releases them again. The constructor looks up each field by its id in source with
 * findRequiredViewAsType, which throws when the view is absent or not of the requested type.
 * unbind drops the stored target first and then nulls every field.
 */
package com.talrolor.clipboardcontents.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.views.text.ContentTextView;

public final class ContentsAdapter$Holder_ViewBinding implements Unbinder {
  private ContentsAdapter.Holder target;

  public ContentsAdapter$Holder_ViewBinding(ContentsAdapter.Holder target, View source) {
    this.target = target;

    target.container = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_container, "field 'container'", ViewGroup.class);
    target.content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_content, "field 'content'", ContentTextView.class);
    target.time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_time, "field 'time'", TextView.class);
    target.star = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_star, "field 'star'", ImageButton.class);
    target.label = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_label, "field 'label'", ImageView.class);
    target.labels = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.content_labels, "field 'labels'", TextView.class);
  }

  @Override
  public void unbind() {
    ContentsAdapter.Holder target = this.target;
    // target is null only after an earlier unbind, so a second call fails here instead of passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.content = null;
    target.time = null;
    target.star = null;
    target.label = null;
    target.labels = null;
  }
}
