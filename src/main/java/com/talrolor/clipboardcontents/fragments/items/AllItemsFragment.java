/*
 * Lists every stored Content, giving the shared contents fragment Content.getAll as its data
 * source and its own empty-list message.
 */
package com.talrolor.clipboardcontents.fragments.items;

import android.content.Context;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.fragments.base.BaseContentsFragment;
import com.talrolor.clipboardcontents.models.Content;

import java.util.List;

/**
 * Fragment to display all items to the user
 */
public final class AllItemsFragment extends BaseContentsFragment {
    @Override protected final int getEmptyText() {
        return R.string.contents_empty;
    }

    /**
     * Loads every content record, with no filter on age, star or label.
     */
    @Override public final List<Content> getContents(Context context) {
        return Content.getAll(context);
    }
}
