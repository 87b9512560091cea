package com.talrolor.clipboardcontents.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.a.a_2;
import butterknife.a.b_2;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity_ViewBinding;

/**
 * Binds LabelsActivity's views and its add click to views found in the given source view.
 */
public final class LabelsActivity_ViewBinding extends BaseAdActivity_ViewBinding {
  private LabelsActivity target;

  private View addButton;

  public LabelsActivity_ViewBinding(LabelsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewToolbar = b_2.a(source, R.id.labels_toolbar, "field 'viewToolbar'", Toolbar.class);
    target.viewList = b_2.a(source, R.id.labels_list, "field 'viewList'", RecyclerView.class);
    target.viewEmpty = b_2.a(source, R.id.labels_empty, "field 'viewEmpty'", TextView.class);
    // Clicks on labels_add are passed to the target's onViewAddClick.
    addButton = b_2.a(source, R.id.labels_add, "method 'onViewAddClick'");
    addButton.setOnClickListener(new a_2() {
      @Override
      public void a() {
        target.onViewAddClick();
      }
    });
  }
}
