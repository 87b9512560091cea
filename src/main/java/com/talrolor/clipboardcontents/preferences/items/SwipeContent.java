/*
 * Defines the actions a swipe on a list item can trigger, each with a display string and a
 * drawable background. getAction wraps the swipe library's result action so that the caller's
 * OnPerformed callback runs when the library performs it. DELETE swaps in a remove-item action,
 * and every other constant uses the default one. values(Context) lists the titles in ordinal
 * order.
 */
package com.talrolor.clipboardcontents.preferences.items;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.talrolor.clipboardcontents.R;

public enum SwipeContent {

    COPY(R.string.copy, R.drawable.ic_swipe_copy),
    DELETE(R.string.delete, R.drawable.ic_swipe_delete) {

        @Override
        public final SwipeResultAction getAction(final OnPerformed performed) {
            // Uses the library's remove-item result type instead of the default one.
            return new SwipeResultActionRemoveItem() {
                @Override
                protected void onPerformAction() {
                    // The library's own handling runs first, and the callback fires only after it.
                    super.onPerformAction();
                    performed.act();
                }
            };
        }
    },
    DETAILS(R.string.details, R.drawable.ic_swipe_details),
    EDIT(R.string.edit, R.drawable.ic_swipe_edit),
    LABELS(R.string.labels, R.drawable.ic_swipe_labels),
    SHARE(R.string.share, R.drawable.ic_swipe_share),
    STAR_OR_UNSTAR(R.string.star_or_unstar, R.drawable.ic_swipe_star);

    @StringRes
    private final int title;

    @DrawableRes
    public final int background;

    SwipeContent(@StringRes int title, @DrawableRes int background) {
        this.title = title;
        this.background = background;
    }

    /**
     * Every constant except DELETE uses this version, and the callback runs after the default
     * action's own step.
     */
    public SwipeResultAction getAction(final OnPerformed performed) {
        return new SwipeResultActionDefault() {
            @Override
            protected void onPerformAction() {
                super.onPerformAction();
                performed.act();
            }
        };
    }

    public static String[] values(Context context) {
        String[] result = new String[SwipeContent.values().length];

        for (SwipeContent swipe : SwipeContent.values()) {
            result[swipe.ordinal()] = context.getString(swipe.title);
        }

        return result;
    }

    // Helper classes/interfaces
    public interface OnPerformed {
        void act();
    }
}
