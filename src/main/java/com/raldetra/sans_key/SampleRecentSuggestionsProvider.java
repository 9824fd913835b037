/*
 * Search suggestion provider that saves recent queries in queries-only mode, under an authority
 * equal to this class's fully qualified name.
 */
package com.raldetra.sans_key;

import android.content.SearchRecentSuggestionsProvider;

public class SampleRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = SampleRecentSuggestionsProvider.class.getName();
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SampleRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
