/*
 * Lists the Content records counted as recent and adds a menu option that sets how old a recent
 * item may be. The chosen age is stored in the recent_age preference, and then the list reloads.
 */
package com.talrolor.clipboardcontents.fragments.items;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.ChoiceDialogs;
import com.talrolor.clipboardcontents.dialogs.ChoiceListener;
import com.talrolor.clipboardcontents.fragments.base.BaseContentsFragment;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;

import java.util.List;

/**
 * Fragment to display "recent" items to the user
 */
public final class RecentItemsFragment extends BaseContentsFragment {
    @Override protected final int getEmptyText() {
        return R.string.contents_recent_empty;
    }

    @Override public final List<Content> getContents(Context context) {
        return Content.getRecent(context);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.recent, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only menu_age is handled here. Any other item falls through to the base class, so its
        // own menu actions still run.
        switch(item.getItemId()) {
            case R.id.menu_age:
                Context c = getActivity();
                ChoiceDialogs.showChoice(c, c.getString(R.string.dialog_change_recent_age_title),
                        ContentAge.getSelectableAges(), prefs.getRecentAge(), new ChoiceListener() {
                            @Override public void onChoice(ContentAge choice) {
                                // Stores the enum constant's name. commit writes it synchronously,
                                // before refresh reloads the contents.
                                prefs.edit().putString("recent_age", choice.name()).commit();
                                refresh(); // Reload the contents
                            } });
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
