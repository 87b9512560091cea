/*
 * Keeps an empty-state view in step with a RecyclerView adapter. The view is shown only while the
 * adapter has no items, and visibility is rechecked on each change, insertion or removal
 * notification.
 */
package com.talrolor.clipboardcontents.views.empty;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EmptyObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter adapter;
    private final View empty;

    public EmptyObserver(RecyclerView.Adapter adapter, View empty) {
        this.adapter = adapter;
        this.empty = empty;
        // Sets the initial visibility before any notification arrives.
        update();
    }

    @Override
    public final void onChanged() {
        update();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        update();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        update();
    }

    private void update() {
        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
