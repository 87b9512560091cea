/*
 * Lists the two action-menu styles. Each pairs a label string with a menu resource, and the enum
 * builds the localized label array for a chooser.
 */
package com.talrolor.clipboardcontents.preferences.options;

import android.content.Context;

import com.talrolor.clipboardcontents.R;

public enum ActionMenu {
    REGULAR(R.string.item_menu_contents_regular, R.menu.context_contents_regular),
    EXPANDED(R.string.item_menu_contents_expanded, R.menu.context_contents_expanded);

    public final int labelRes;
    public final int menuRes;

    ActionMenu(final int labelRes, final int menuRes) {
        this.labelRes = labelRes;
        this.menuRes = menuRes;
    }

    /**
     * Each label is stored at its constant's ordinal, so the index of a chosen label maps back to
     * values()[index].
     */
    public static String[] getLabels(final Context context) {
        final String[] labels = new String[values().length];
        for(final ActionMenu menu : values()) {
            labels[menu.ordinal()] = context.getString(menu.labelRes);
        }
        return labels;
    }
}
