/*
 * Carries a search query together with its lower-cased form, computed once at construction; a null
 * query throws.
 */
package com.talrolor.clipboardcontents.events.search;

public class SearchQueryChangedEvent {
    public final String query;
    public final String queryLower;

    public SearchQueryChangedEvent(String query) {
        this.query = query;
        this.queryLower = query.toLowerCase();
    }
}
