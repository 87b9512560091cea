package com.talrolor.clipboardcontents.activities.categories

import com.talrolor.clipboardcontents.adapters.drawer.DrawerItem
import com.talrolor.clipboardcontents.adapters.drawer.LabelDrawerItem
import com.talrolor.clipboardcontents.fragments.base.BaseContentsFragment
import com.talrolor.clipboardcontents.fragments.items.AllItemsFragment
import com.talrolor.clipboardcontents.fragments.items.RecentItemsFragment
import com.talrolor.clipboardcontents.fragments.items.StarredItemsFragment
import com.talrolor.clipboardcontents.models.Label

/**
 * The set of item categories, usable to find the corresponding contents fragment
 */
enum class ItemCategory(private val fragmentClass: Class<out BaseContentsFragment>?) {
  RECENT(RecentItemsFragment::class.java),
  ALL(AllItemsFragment::class.java),
  STARRED(StarredItemsFragment::class.java),
  /**
   * MODEL has no fragment class, so its item is found by label instead.
   */
  MODEL(null);

  /**
   * Finds the [DrawerItem] matching this category, which has the given [modelId],
   * if this category requires such an ID
   */
  fun findMatchingItem(items: List<DrawerItem>, modelId: Long?) : DrawerItem? {
    // The label is loaded only when an ID is given. With a null modelId, MODEL compares item text
    // against null.
    val model = if (modelId != null) Label.load(Label::class.java, modelId) else null

    // Returns the first item that matches, or null if none does.
    return items.firstOrNull { item ->
      when (this) {
        // Labels match by name, not by ID, so labels that share a name resolve to the first
        // listed.
        MODEL -> item is LabelDrawerItem && item.text == model?.name
        else -> item.targetClass == fragmentClass
      }
    }
  }
}
