/*
 * Publishes every search text change on the default EventBus and treats submit as handled without
 * further action.
 */
package com.talrolor.clipboardcontents.views.listeners;

import android.support.v7.widget.SearchView;

import com.talrolor.clipboardcontents.events.search.SearchQueryChangedEvent;

import org.greenrobot.eventbus.EventBus;

public final class SearchQueryTextListener implements SearchView.OnQueryTextListener {

    @Override
    public final boolean onQueryTextChange(String newText) {
        // The event is sticky, so subscribers that register later still receive the latest query.
        EventBus.getDefault().postSticky(new SearchQueryChangedEvent(newText));
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

}
