/*
 * Lists the ways contents can be combined, each pairing a display string with a Guava Ordering
 * over Content; values(Context) turns the titles into labels in ordinal order.
 */
package com.talrolor.clipboardcontents.preferences.items;

import android.content.Context;
import android.support.annotation.StringRes;

import com.google.common.collect.Ordering;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Content;

public enum CombineOrder {
    SELECTION(R.string.as_selection) {
        @Override
        public final Ordering<? super Content> ordering() {
            return Ordering.allEqual();
        }
    },
    TIME(R.string.by_time) {
        @Override
        public final Ordering<? super Content> ordering() {
            // Sorts by Content's own compareTo.
            return Ordering.natural();
        }
    };

    @StringRes
    private final int title;

    CombineOrder(@StringRes int title) {
        this.title = title;
    }

    public abstract Ordering<? super Content> ordering();

    public static String[] values(Context context) {
        String[] result = new String[CombineOrder.values().length];

        for (CombineOrder order : CombineOrder.values()) {
            result[order.ordinal()] = context.getString(order.title);
        }

        return result;
    }
}
