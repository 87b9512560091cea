/*
 * Drawer row for one stored Label. It uses the regular item layout, tints the label icon with the
 * label's color, shows the label name and counts the ContentLabel links to that label. Selecting
 * it targets LabelContentsFragment with the label id stored as the long argument "label".
 */
package com.talrolor.clipboardcontents.adapters.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.fragments.items.LabelContentsFragment;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import java.util.concurrent.Callable;

public final class LabelDrawerItem extends DrawerItem {

    private final Resources resources;
    private final int iconId;
    private final Bundle arguments;
    /**
     * Name and color are read from this label on each call, while its id is copied into the
     * arguments once at construction.
     */
    final Label label;

    public LabelDrawerItem(Context context, Label label) {
        super();
        resources = context.getResources();
        this.label = label;

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(ClipboardUtils.getThemeResourceId(context), new int[] { R.attr.drawer_icon_label });
        iconId = attributes.getResourceId(0, 0);
        attributes.recycle();

        arguments = new Bundle(1);
        arguments.putLong("label", label.getId());
    }

    @Override
    public final int getLayout() {
        // This equals ItemType.REGULAR.layoutRes, so the adapter renders the item as a regular
        // row.
        return R.layout.item_drawer;
    }

    @Override
    public final int getIcon() {
        return iconId;
    }

    @Override
    public final int getColor() {
        return label.color;
    }

    @Override
    public final String getText() {
        return label.name;
    }

    @Override
    public final boolean hasCounter() {
        return true;
    }

    @Override
    public final Callable<Integer> getCounter(Context ctx) {
        return new Callable<Integer>() {
            @Override
            public Integer call() {
                // Counts rows whose label column equals this label's id, and the query runs only
                // when the Callable is called, not when getCounter returns.
                return new Select().from(ContentLabel.class).where("label = ?", label.getId()).count();
            }
        };
    }

    @Override
    public final Class<?> getTargetClass() {
        return LabelContentsFragment.class;
    }

    @Override
    public final Bundle getArguments() {
        return arguments;
    }

    @Override
    public final CharSequence getTitle() {
        // Formats app_title_fragment_label with the label name, using the Resources kept from
        // construction.
        return resources.getString(R.string.app_title_fragment_label, label.name);
    }
}
