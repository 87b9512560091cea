/*
 * Pairs each menu choice with a display string and a menu resource, and lists the display strings
 * for a preference selector.
 */
package com.talrolor.clipboardcontents.preferences.items;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;

import com.talrolor.clipboardcontents.R;

public enum MenuContents {
    REGULAR(R.string.regular, R.menu.menu_main),
    EXPANDED(R.string.expanded, R.menu.menu_main_expanded);

    @StringRes
    public final int title;

    @MenuRes
    public final int menu;

    MenuContents(@StringRes int title, @MenuRes int menu) {
        this.title = title;
        this.menu = menu;
    }

    /**
     * Each title lands at its constant's ordinal, so index i of the returned array matches
     * values()[i].
     */
    public static String[] values(Context context) {
        String[] result = new String[MenuContents.values().length];

        for (MenuContents menu : MenuContents.values()) {
            result[menu.ordinal()] = context.getString(menu.title);
        }

        return result;
    }
}
