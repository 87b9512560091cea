/*
 * Looks up attributes in the context's theme and returns each one's resource id, in the same order
 * as the attributes were given.
 */
package com.talrolor.clipboardcontents.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Resolves theme attributes to the resource ids the current theme gives them (0 when unset).
 */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    public static int getAttributeResourceId(final Context context, final int attr) {
        // This is the single-attribute form: it reads the only element of a one-element result.
        return getAttributeResourceIds(context, attr)[0];
    }

    public static int[] getAttributeResourceIds(final Context context, final int... attrs) {
        // The TypedArray is indexed by position in attrs, so ids[i] belongs to attrs[i]. recycle
        // must come after the last read.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
        final int[] ids = new int[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
