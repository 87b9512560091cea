package com.talrolor.clipboardcontents.views.search;

import android.support.v7.widget.SearchView;

import com.talrolor.clipboardcontents.common.filter.SearchTerm;

import org.greenrobot.eventbus.EventBus;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    @Override public final boolean a(String query) {
        // Posted as a sticky event so views that register later still receive the latest search
        // term.
        EventBus.getDefault().postSticky(new SearchTerm(query));
        return true;
    }
}
