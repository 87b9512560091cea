/*
 * Drawer row for a single stored Label: title and color come from the label, the icon from the
 * theme's drawable_label attribute, and choosing it opens LabelContentsFragment with the label id
 * under "label". Its count callable queries the ContentLabel link table each time it is called.
 */
package com.talrolor.clipboardcontents.adapters.items.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.DrawableRes;

import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.fragments.items.LabelContentsFragment;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.utils.Functions;

import java.util.concurrent.Callable;

public final class LabelDrawerItem extends DrawerItem {

    /**
     * Kept so getActionBarTitle can format a string after construction without holding the
     * Context.
     */
    private final Resources res;

    final Label label;
    @DrawableRes private final int icon;
    private final Bundle args;

    public LabelDrawerItem(Context context, Label label) {
        this.res = context.getResources();
        this.label = label;

        // Resolves the theme attribute to a drawable id, falling back to 0 when it is not set; the
        // TypedArray is recycled right after the read.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                Functions.getThemeId(context), new int[]{R.attr.drawable_label});
        this.icon = attributes.getResourceId(0, 0);
        attributes.recycle();

        this.args = new Bundle(1);
        // Built once per item, so getTargetArgs returns the same Bundle instance on every call.
        this.args.putLong("label", label.getId());
    }

    @Override
    public final int getLayout() { return R.layout.list_item_drawer; }

    @Override
    public final @DrawableRes int getIcon() { return icon; }

    @Override
    public final int getColor() { return label.getColor(); }

    @Override
    public final String getTitle() { return label.getName(); }

    @Override
    public final boolean hasCount() { return true; }

    @Override
    public final Callable<Integer> getCount(final Context context) {
        return new Callable<Integer>() {
            @Override
            public Integer call() {
                // Counts link rows whose label column equals this label's id, running a fresh
                // query on each call.
                return new Select().from(ContentLabel.class)
                        .where("label = ?", label.getId()).count();
            }
        };
    }

    @Override
    public final Class<?> getTargetClass() { return LabelContentsFragment.class; }

    @Override
    public final Bundle getTargetArgs() { return args; }

    @Override
    public final CharSequence getActionBarTitle() {
        // Formats the title_label string with the label name as its argument.
        return res.getString(R.string.title_label, getTitle());
    }
}
