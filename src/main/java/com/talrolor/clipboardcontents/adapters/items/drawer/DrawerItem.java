/*
 * Describes one row of a navigation drawer: the layout it inflates, its icon, color and title, an
 * optional count produced through a Callable, and the class plus arguments to open when it is
 * chosen. Subclasses supply everything except the target arguments and action bar title, which
 * default to an empty Bundle and the row title.
 */
package com.talrolor.clipboardcontents.adapters.items.drawer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;

import com.talrolor.clipboardcontents.R;

import java.util.concurrent.Callable;

public abstract class DrawerItem {

    public enum Type {
        HEADER(R.layout.list_item_drawer_header),
        SUBHEADER(R.layout.list_item_drawer_subheader),
        SUBHEADER_SELECTABLE(R.layout.list_item_drawer_subheader_selectable),
        DIVIDER(R.layout.list_item_divider),
        REGULAR(R.layout.list_item_drawer);

        @LayoutRes public final int mLayout;

        private Type(@LayoutRes int layout) {
            this.mLayout = layout;
        }

        /**
         * Scans all five constants in turn, so a layout id that matches none of them throws
         * IllegalArgumentException.
         */
        public static Type fromLayout(@LayoutRes int layout) {
            for (Type t : Type.values())
                if (t.mLayout == layout)
                    return t;
            throw new IllegalArgumentException("Unknown layout: " + layout);
        }
    }

    @LayoutRes public abstract int getLayout();
    @ColorInt public abstract int getColor();
    @DrawableRes public abstract int getIcon();
    public abstract String getTitle();

    public abstract boolean hasCount();
    /**
     * Returns a Callable rather than the number, so the count is computed only when the caller
     * invokes it.
     */
    public abstract Callable<Integer> getCount(Context context);

    public abstract Class<?> getTargetClass();
    public Bundle getTargetArgs() { return Bundle.EMPTY; }

    public CharSequence getActionBarTitle() { return getTitle(); }
}
