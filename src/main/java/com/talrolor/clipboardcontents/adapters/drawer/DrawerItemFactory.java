/*
 * Assembles the drawer entries in display order. A header comes first, then a contents section
 * with three counter rows and a labels section with one row per stored Label. A final section
 * holds settings plus conditional upgrade and rate rows. Each section starts with a divider, and
 * the first two also have a subheader. The list is rebuilt on every call, so the label rows and
 * conditional rows reflect the database and preferences at call time.
 */
package com.talrolor.clipboardcontents.adapters.drawer;

import android.content.Context;
import android.os.Bundle;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.activities.LabelsActivity;
import com.talrolor.clipboardcontents.activities.RateActivity;
import com.talrolor.clipboardcontents.activities.UpgradeActivity;
import com.talrolor.clipboardcontents.annotations.ContentCountAllMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountRecentMethod;
import com.talrolor.clipboardcontents.annotations.ContentCountStarredMethod;
import com.talrolor.clipboardcontents.fragments.items.AllItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.RecentItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.StarredItemsFragment;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.PreferencesActivity;
import com.talrolor.clipboardcontents.util.UpgradeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the items displayed in the navigation drawer.
 */
public final class DrawerItemFactory {

    public static List<DrawerItem> buildItems(Context app) {
        List<DrawerItem> items = new ArrayList<>();

        // === HEADER ===
        items.add(new ContentDrawerItem(DrawerItem.ItemType.HEADER.layoutRes));

        // 	=== ITEMS ===
        items.add(ContentDrawerItem.createDivider());
        // Plain subheader with icon 0 and no target, which the adapter treats as disabled.
        items.add(new ContentDrawerItem(app, DrawerItem.ItemType.SUBHEADER.layoutRes, 0, R.string.home_contents, null, null));
        // Each counter row pairs an annotation that picks the Content counting method with the
        // fragment the row opens.
        items.add(ContentDrawerItem.createCounterItem(app, R.attr.drawer_icon_recent, R.string.home_recent, ContentCountRecentMethod.class, RecentItemsFragment.class));
        items.add(ContentDrawerItem.createCounterItem(app, R.attr.drawer_icon_list, R.string.home_all, ContentCountAllMethod.class, AllItemsFragment.class));
        items.add(ContentDrawerItem.createCounterItem(app, R.attr.drawer_icon_star, R.string.home_starred, ContentCountStarredMethod.class, StarredItemsFragment.class));

        // 	=== LABELS ===
        items.add(ContentDrawerItem.createDivider());
        // Selectable subheader that opens LabelsActivity, a row type the adapter enables.
        items.add(new ContentDrawerItem(app, DrawerItem.ItemType.SUBHEADER_SELECTABLE.layoutRes, R.attr.drawer_icon_edit, R.string.home_labels, LabelsActivity.class, null));
        // Label rows appear in the order Label.selectAll returns them.
        for (Label label : Label.selectAll(Label.class)) {
            items.add(new LabelDrawerItem(app, label));
        }

		// 	=== SETTINGS, RATE ===
        items.add(ContentDrawerItem.createDivider());
        items.add(ContentDrawerItem.createItem(app, R.attr.drawer_icon_settings, R.string.home_settings, PreferencesActivity.class, null));
        // The upgrade row appears only while UpgradeStore reports no upgrade.
        if (!UpgradeStore.checkUpgrade(app)) {
            Bundle args = new Bundle(1);
            // The request code is passed as the ordinal of HomeActivity.RequestCode.UPGRADE.
            args.putInt("request_code", HomeActivity.RequestCode.UPGRADE.ordinal());
            items.add(ContentDrawerItem.createItem(app, R.attr.drawer_icon_upgrade, R.string.home_upgrade, UpgradeActivity.class, args));
        }
        // The rate row is hidden once the rate_clicked preference is true, and an absent
        // preference counts as false, so the row shows.
        if (!new AppPreferences(app).getBoolean("rate_clicked", false)) {
            items.add(ContentDrawerItem.createItem(app, R.attr.drawer_icon_rate, R.string.home_rate, RateActivity.class, null));
        }

        return items;
    }
}
