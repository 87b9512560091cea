/*
 * Defines what the drawer adapter asks of each entry: its layout, icon, tint, text, optional
 * counter, and the class and arguments to open. It also defines ItemType, which maps each row
 * layout to a view type.
 */
package com.talrolor.clipboardcontents.adapters.drawer;

import android.content.Context;
import android.os.Bundle;

import com.talrolor.clipboardcontents.R;

import java.util.concurrent.Callable;

public abstract class DrawerItem {
    public abstract Callable<Integer> getCounter(Context context);
    public abstract boolean hasCounter();
    public abstract Class<?> getTargetClass();

    public abstract String getText();
    public abstract int getIcon();
    public abstract int getLayout();
    public abstract int getColor();

    public Bundle getArguments() {
        return Bundle.EMPTY;
    }

    /**
     * Defaults to the row text, and subclasses may return a formatted title instead.
     */
    public CharSequence getTitle() {
        return getText();
    }

    /**
     * The order of the constants is the view-type numbering used by DrawerAdapter.
     */
    public enum ItemType {
        HEADER(R.layout.item_drawer_header),
        SUBHEADER(R.layout.item_drawer_subheader),
        SUBHEADER_SELECTABLE(R.layout.item_drawer_subheader_selectable),
        DIVIDER(R.layout.item_drawer_divider),
        REGULAR(R.layout.item_drawer);

        public final int layoutRes;

        ItemType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public static ItemType fromLayout(int layoutRes) {
            // A linear search over the five constants, where a layout matching none of them is an
            // error rather than a default.
            for (ItemType value : values()) {
                if (value.layoutRes == layoutRes) {
                    return value;
                }
            }

            throw new IllegalArgumentException("Unknown layout: " + layoutRes);
        }
    }
}
