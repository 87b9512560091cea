/*
 * Wires the views of a BaseItemsFragment into its fields and routes clicks on the add button to
 * onViewAddClick, then undoes that wiring in unbind. The constructor looks up each view by id in
 * the given source view, checking its type. Each lookup names the field it fills, so a failure
 * points to that field. unbind clears the fields and the click listener, and it may run only once
 * for each binding.
 */
package com.talrolor.clipboardcontents.fragments.base;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public class BaseItemsFragment_ViewBinding implements Unbinder {
    private BaseItemsFragment target;

    private View addClickView;

    public BaseItemsFragment_ViewBinding(final BaseItemsFragment target, View source) {
        this.target = target;

        target.viewRefresh = Utils.findRequiredViewAsType(source, R.id.base_items_refresh, "field 'viewRefresh'", SwipeRefreshLayout.class);
        target.viewList = Utils.findRequiredViewAsType(source, R.id.base_items_list, "field 'viewList'", RecyclerView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.base_items_empty, "field 'viewEmpty'", TextView.class);
        target.viewDragAndDrop = Utils.findRequiredViewAsType(source, R.id.base_items_drag_and_drop, "field 'viewDragAndDrop'", ImageView.class);
        // The add button is found once as a plain View. That same instance fills viewAdd and is
        // kept in addClickView, so unbind can detach the listener.
        View view = Utils.findRequiredView(source, R.id.base_items_add, "field 'viewAdd' and method 'onViewAddClick'");
        target.viewAdd = Utils.castView(view, R.id.base_items_add, "field 'viewAdd'", FloatingActionButton.class);
        addClickView = view;
        // DebouncingOnClickListener ignores a click that comes too soon after another one, so a
        // burst of taps calls onViewAddClick only once.
        addClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewAddClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseItemsFragment target = this.target;
        // Setting target to null right after this check makes a second unbind throw here instead
        // of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewRefresh = null;
        target.viewList = null;
        target.viewEmpty = null;
        target.viewDragAndDrop = null;
        target.viewAdd = null;

        addClickView.setOnClickListener(null);
        addClickView = null;
    }
}
