package com.talrolor.clipboardcontents.views.search;

import android.support.v7.widget.SearchView;

import com.talrolor.clipboardcontents.common.filter.SearchTerm;

import org.greenrobot.eventbus.EventBus;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    @Override public final boolean onQueryTextChange(String query) {
        // Posted as a sticky event so views that register later still receive the latest search
        // term.
        EventBus.getDefault().postSticky(new SearchTerm(query));
        return true;
    }

    @Override public final boolean onQueryTextSubmit(String query) {
        // Not handled here: the SearchView sends the search to HomeActivity, which saves the query.
        return false;
    }
}
