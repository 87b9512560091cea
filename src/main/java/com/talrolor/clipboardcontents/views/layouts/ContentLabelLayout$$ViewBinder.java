/*
 * Connects ContentLabelLayout's label and name fields to the child views with the matching ids,
 * looking each one up and casting it to the field's type. unbind clears both references again.
 */
package com.talrolor.clipboardcontents.views.layouts;

import android.view.View;

import butterknife.ButterKnife;

public class ContentLabelLayout$$ViewBinder<T extends com.talrolor.clipboardcontents.views.layouts.ContentLabelLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string identifies the field if the lookup fails.
    view = finder.findRequiredView(source, 2131624153, "field 'label'");
    target.label = finder.castView(view, 2131624153, "field 'label'");
    view = finder.findRequiredView(source, 2131624154, "field 'name'");
    target.name = finder.castView(view, 2131624154, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.label = null;
    target.name = null;
  }
}
