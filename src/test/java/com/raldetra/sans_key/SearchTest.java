/*
 * Robolectric tests of searching the stored content from the Left_Second dashboard: openSearch
 * picks the search item of its options menu and keeps that item's SearchView, and typing a query
 * fills a suggestion list that takes the place of the dashboard list. Clicking a hit starts a
 * screen chosen by the hit's target, read back through DashboardTest.opens. Two tests go below the
 * views: one runs the search loader of Dashboard_CommonThings against Menus_ContentProvider, the
 * other queries the recent-suggestions provider.
 */
package com.raldetra.sans_key;

import static com.raldetra.sans_key.DashboardTest.TOP;
import static com.raldetra.sans_key.DashboardTest.opens;
import static com.raldetra.sans_key.DashboardTest.row;
import static com.raldetra.sans_key.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestSupport {

    /**
     * Both are set by openSearch, which any test that calls hits or click must run first.
     */
    Activity dashboard;
    SearchView search;

    /** Stores the content, opens the dashboard and picks search in its options menu. */
    void openSearch() {
        loadContent();
        dashboard = DashboardTest.openDashboard(app, "Left_Second");
        MenuItem item = DashboardTest.optionsMenu(dashboard).findItem(R.id.search_view);
        assertTrue(dashboard.onOptionsItemSelected(item));
        search = (SearchView) MenuItemCompat.getActionView(item);
    }

    /**
     * setQuery with false types the text without submitting it, which is what fills the suggestion
     * list.
     */
    ListView hits(String query) {
        search.setQuery(query, false);
        return found((ListView) dashboard.findViewById(R.id.suggestion_list));
    }

    Intent click(ListView hits, int position) {
        // The position is passed as the row id too; the returned intent is the next one the app
        // started, or null if none.
        hits.performItemClick(row(hits, position), position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    int dashboardList() {
        return dashboard.findViewById(R.id.listview).getVisibility();
    }

    @Test
    public void searchListsMenuThenEntityHitsAndOpensOne() throws Exception {
        openSearch();
        ListView hits = hits("Ben");
        assertEquals(View.VISIBLE, hits.getVisibility());
        assertEquals(View.GONE, dashboardList());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < hits.getAdapter().getCount(); i++) {
            rows.add(text(row(hits, i), R.id.resultlist_item) + " | " + text(row(hits, i), R.id.resultlist_property));
        }
        // One menu hit comes before two entity hits, each row giving its text and the target it
        // opens with.
        assertEquals(Arrays.asList("Ben | com.raldetra.sans_key.general_profile",
                "Ben Ray | com.raldetra.sans_key.contacts", "Ben Ray | com.raldetra.sans_key.general_profile"), rows);
        // Index 2 is the entity Ben Ray under the general profile; the screen started from it
        // shows the full name.
        Intent profile = click(hits, 2);
        assertEquals(".GeneralProfile 202 Ben", opens(profile));
        assertEquals("Ben Ray", text(start(profile).getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void aHitRoutesByItsTarget() {
        openSearch();
        String[] expected = {".Menus 1 Explore", ".Menus 2 Team",
                "android.intent.action.VIEW https://www.example.com/ null",
                "android.intent.action.VIEW http://app-server.example/files/prices.txt null",
                ".WebActivity <h1>News</h1><p>The shop opens at nine.</p> News",
                ".WebActivity http://app-server.example/files/page1.html Offers",
                ".WebActivity https://www.example.com/shop Browse", ".FormPage 8 Order form", ".Gallery 9 Photos",
                ".GeneralProfile 10 About us", ".SpecialProfile 11 Office",
                // a contacts item found by search opens as a special profile
                ".SpecialProfile 12 Contacts", ".Magazine 13 Magazine", ".Messages 14 Messages"};
        List<String> opened = new ArrayList<>();
        // Searching each top-level name in TOP and clicking its first hit must give the entries of
        // expected in the same order; url targets open outside the app with ACTION_VIEW.
        for (String name : TOP) {
            opened.add(opens(click(hits(name), 0)));
        }
        assertEquals(Arrays.asList(expected), opened);
    }

    @Test
    public void clearingOrSubmittingTheQueryBringsBackTheDashboard() {
        openSearch();
        ListView hits = hits("Ben");
        // An empty query hides the hits and shows the dashboard list again.
        hits("");
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.VISIBLE, dashboardList());
        hits("Ben");
        // Submitting, with true, clears the query and also restores the dashboard.
        search.setQuery("Ben", true);
        assertEquals("", search.getQuery().toString());
        assertEquals(View.GONE, hits.getVisibility());
        assertEquals(View.VISIBLE, dashboardList());
    }

    @Test
    public void menuProviderAnswersTheSearchLoaderAndNothingWithoutAQuery() {
        loadContent();
        DashboardTest.openDashboard(app, "Left_Second");
        Bundle query = new Bundle();
        // The loader reads the search text from the query key; the lower-case of still matches
        // Offers and Office.
        query.putString("query", "of");
        Cursor c = ((CursorLoader) new Dashboard_CommonThings().onCreateLoader(1, query)).loadInBackground();
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getInt(c.getColumnIndex("_id")) + " " + c.getString(c.getColumnIndex("text"))
                    + " " + c.getString(c.getColumnIndex("target")));
        }
        assertEquals(Arrays.asList("6 Offers com.raldetra.sans_key.url",
                "11 Office com.raldetra.sans_key.special_profile"), rows);
        // Without selection arguments the provider gives null rather than an empty cursor.
        assertNull(app.getContentResolver().query(Menus_ContentProvider.CONTENT_URI, null, null, null, null));
    }

    @Test
    public void recentSearchesAreKeptAndSuggestedByPrefix() {
        // saveRecentQuery writes on a background thread, so the query below is polled with waitFor
        // until the row appears.
        new SearchRecentSuggestions(app, SampleRecentSuggestionsProvider.AUTHORITY, SampleRecentSuggestionsProvider.MODE)
                .saveRecentQuery("Ben", null);
        Uri suggest = Uri.parse("content://" + SampleRecentSuggestionsProvider.AUTHORITY + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> found = new ArrayList<>();
        waitFor(() -> {
            // The selection argument is the typed prefix; Be finds the saved Ben.
            Cursor c = app.getContentResolver().query(suggest, null, null, new String[]{"Be"}, null);
            while (c.moveToNext()) {
                found.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            }
            c.close();
            return !found.isEmpty();
        });
        assertEquals(Arrays.asList("Ben"), found);
    }
}
