/*
 * Lists the actions that can be bound to a swipe on a content item, each with a label and a
 * background drawable. createCallback wraps an action in a swipe-result object for the swipeable
 * RecyclerView library, and that object runs the caller's Callback when the swipe result is
 * performed. Only DELETE overrides it, with the remove-item result type; every other action uses
 * the default result type.
 */
package com.talrolor.clipboardcontents.preferences.options;

import android.content.Context;

import com.talrolor.clipboardcontents.R;

public enum SwipeAction {
    COPY(R.string.item_swipe_content_copy, R.drawable.background_swipe_copy),
    DELETE(R.string.item_swipe_content_delete, R.drawable.background_swipe_delete) {
        @Override
        public final com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction createCallback(final Callback callback) {
            return new com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem() {
                @Override
                protected final void onPerformAction() {
                    super.onPerformAction();
                    callback.perform();
                }
            };
        }
    },
    DETAILS(R.string.item_swipe_content_details, R.drawable.background_swipe_details),
    EDIT(R.string.item_swipe_content_edit, R.drawable.background_swipe_edit),
    LABELS(R.string.item_swipe_content_labels, R.drawable.background_swipe_labels),
    SHARE(R.string.item_swipe_content_share, R.drawable.background_swipe_share),
    STAR_OR_UNSTAR(R.string.item_swipe_content_star_or_unstar, R.drawable.background_swipe_star_or_unstar);

    /**
     * labelRes is read only through getLabels. drawableRes is public so callers can use it for the
     * swipe background.
     */
    private final int labelRes;
    public final int drawableRes;

    SwipeAction(final int labelRes, final int drawableRes) {
        this.labelRes = labelRes;
        this.drawableRes = drawableRes;
    }

    /**
     * In both callback types the inherited onPerformAction() runs first and the user callback runs after it.
     */
    public com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction createCallback(final Callback callback) {
        return new com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault() {
            @Override
            protected final void onPerformAction() {
                super.onPerformAction();
                callback.perform();
            }
        };
    }

    /**
     * Each label is stored at its constant's ordinal, so an index picked from this array maps back
     * to values()[index].
     */
    public static String[] getLabels(final Context context) {
        final String[] labels = new String[values().length];
        for(final SwipeAction action: values()) {
            labels[action.ordinal()] = context.getString(action.labelRes);
        }
        return labels;
    }

    /**
     * Single-method hook passed to createCallback. It is invoked from onPerformAction, so it runs
     * only when the library performs the swipe result.
     */
    public static interface Callback {
        public void perform();
    }
}
