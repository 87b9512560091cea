/*
 * Stores recent search queries under a fixed authority, recording only the query text, so search
 * suggestions can offer them again.
 */
package com.talrolor.clipboardcontents.providers;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionsProvider extends android.content.SearchRecentSuggestionsProvider {
    public SuggestionsProvider() {
        setupSuggestions("com.talrolor.clipboardcontents.SuggestionsProvider", DATABASE_MODE_QUERIES);
    }
}
