/*
 * Binds LabelsActivity's toolbar, list and empty-text fields from an inflated view tree after the
 * base binding has run, and routes clicks on the add button to onViewAddClick.
 */
package com.talrolor.clipboardcontents.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity_ViewBinding;

public final class LabelsActivity_ViewBinding extends BaseAdActivity_ViewBinding {
  private LabelsActivity target;

  private View addButton;

  public LabelsActivity_ViewBinding(LabelsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error.
    target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.labels_toolbar, "field 'viewToolbar'", Toolbar.class);
    target.viewList = Utils.findRequiredViewAsType(source, R.id.labels_list, "field 'viewList'", RecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.labels_empty, "field 'viewEmpty'", TextView.class);
    // The add button has no target field, so it is kept here only to carry the click listener.
    addButton = Utils.findRequiredView(source, R.id.labels_add, "method 'onViewAddClick'");
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession.
    addButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewAddClick();
      }
    });
  }
}
