/*
 * Builds the drawer's ordered row list: header, divider, a categories subheader with recent, all
 * and starred content rows, a divider, a selectable labels subheader followed by one row per
 * stored Label, a divider, then a settings row. getDefault rebuilds that list and finds the
 * recent-items row in it by constructing an equal StaticDrawerItem, which works because
 * StaticDrawerItem equality compares layout, icon, title and target.
 */
package com.talrolor.clipboardcontents.adapters.items.drawer;

import android.content.Context;
import android.os.Bundle;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.LabelsActivity;
import com.talrolor.clipboardcontents.annotations.ContentCountAllMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountRecentMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountStarredMethod;
import com.talrolor.clipboardcontents.fragments.items.AllItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.RecentItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.StarredItemsFragment;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.preferences.PreferencesActivity;

import java.util.ArrayList;
import java.util.List;

public final class DrawerItemProvider {

    /**
     * A new list is built on each call and reads every Label from storage, so its length grows
     * with the number of labels while the rows before the labels keep fixed positions.
     */
    public static List<DrawerItem> get(Context context) {
        List<DrawerItem> items = new ArrayList<>();
        items.add(StaticDrawerItem.forHeader());
        items.add(StaticDrawerItem.forDivider());
        items.add(StaticDrawerItem.forSubheader(context, R.string.categories));
        items.add(StaticDrawerItem.forRegularContent(context,
                R.attr.drawable_recent, R.string.recent_items,
                ContentCountRecentMethod.class, RecentItemsFragment.class));
        items.add(StaticDrawerItem.forRegularContent(context,
                R.attr.drawable_all, R.string.all_items,
                ContentCountAllMethod.class, AllItemsFragment.class));
        items.add(StaticDrawerItem.forRegularContent(context,
                R.attr.drawable_starred, R.string.starred_items,
                ContentCountStarredMethod.class, StarredItemsFragment.class));
        items.add(StaticDrawerItem.forDivider());
        items.add(StaticDrawerItem.forSubheaderSelectable(context, R.string.labels,
                R.attr.drawable_labels, LabelsActivity.class));
        // Label rows sit between the labels subheader and the following divider, in the order
        // selectAll returns them.
        for (Label label : Label.selectAll(Label.class))
            items.add(new LabelDrawerItem(context, label));
        items.add(StaticDrawerItem.forDivider());

        // The settings row hands the preference headers XML id to PreferencesActivity under the
        // key "extra_headers" through its target arguments.
        Bundle args = new Bundle(1);
        args.putInt("extra_headers", R.xml.preference_headers);
        items.add(StaticDrawerItem.forRegular(context, R.attr.drawable_settings,
                R.string.settings, PreferencesActivity.class, args));

        return items;
    }

    /**
     * Builds a second recent-items row with the same arguments as get and looks it up with
     * indexOf; since get adds it after the header, divider and subheader, the result is 3. If the
     * two calls ever used different icon, title or target, indexOf would return -1. The whole
     * list, including the label query, is rebuilt on each call.
     */
    public static int getDefault(Context context) {
        return get(context).indexOf(StaticDrawerItem.forRegularContent(context,
                R.attr.drawable_recent, R.string.recent_items,
                ContentCountRecentMethod.class, RecentItemsFragment.class));
    }

    private DrawerItemProvider() {}
}
