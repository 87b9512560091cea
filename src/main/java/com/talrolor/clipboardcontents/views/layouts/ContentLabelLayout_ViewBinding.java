/*
 * Connects ContentLabelLayout's label and name fields to the views with ids label and name under a
 * source view, and sets the fields back to null on unbind. The one-argument constructor searches
 * the layout itself.
 */
package com.talrolor.clipboardcontents.views.layouts;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

/**
 * ButterKnife 8 form of ContentLabelLayout$$ViewBinder: binds label and name by the same ids.
 */
public final class ContentLabelLayout_ViewBinding implements Unbinder {
  private ContentLabelLayout target;

  public ContentLabelLayout_ViewBinding(ContentLabelLayout target) {
    this(target, target);
  }

  public ContentLabelLayout_ViewBinding(ContentLabelLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type; the
    // quoted text names the field in that error.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", CheckedTextView.class);
  }

  @Override
  public void unbind() {
    ContentLabelLayout target = this.target;
    // target is set to null on the first unbind, so a second call fails loudly here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.name = null;
  }
}
