package com.talrolor.clipboardcontents.preferences.options;

import android.content.Context;

import com.google.common.collect.Ordering;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Content;

/**
 * Enumeration used to store the order of combined contents.
 */
public enum CombineOrder {
    /**
     * Combine in the order in which items were selected.
     */
    SELECTION(R.string.item_combine_order_selection) {
        @Override
        public final Ordering<? super Content> getComparator() {
            // Saved choices are read back by constant name, so renaming SELECTION or TIME breaks
            // existing preferences.
            return Ordering.allEqual();
        }
    },
    /**
     * Combine ordered by time.
     */
    TIME(R.string.item_combine_order_time) {
        @Override
        public final Ordering<? super Content> getComparator() {
            return Ordering.natural();
        }
    };

    /**
     * Read only through getLabels, which builds the localized label list.
     */
    private final int labelRes;

    CombineOrder(final int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * @return the related comparator for this order
     */
    public abstract Ordering<? super Content> getComparator();

    /**
     * @param context the caller context
     * @return an array containing localized labels of all combination ordering items
     */
    public static String[] getLabels(final Context context) {
        // Labels are indexed by ordinal, so position i matches values()[i] and a chosen index maps
        // back to a constant in declaration order.
        final String[] labels = new String[values().length];
        for(final CombineOrder order : values()) {
            labels[order.ordinal()] = context.getString(order.labelRes);
        }
        return labels;
    }
}
