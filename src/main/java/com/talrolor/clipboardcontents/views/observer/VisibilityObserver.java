package com.talrolor.clipboardcontents.views.observer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// A RecyclerView adapter observer that shows the view only while the adapter has no items.
public final class VisibilityObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter adapter;
    private final View view;

    public VisibilityObserver(RecyclerView.Adapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
        // Applied once at construction, so the view is right before the first change notification
        // arrives.
        updateVisibility();
    }

    /**
     * Moves and in-place range changes keep the item count the same, so only full changes,
     * insertions and removals are overridden.
     */
    @Override
    public final void onChanged() {
        updateVisibility();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        updateVisibility();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        updateVisibility();
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE also frees the view's layout space while items exist.
        view.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
