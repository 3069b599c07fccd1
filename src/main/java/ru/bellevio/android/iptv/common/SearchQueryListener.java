/*
 * Forwards each edit of the search text to the activity's search results fragment. On submit it
 * only removes focus from the search view.
 */
package ru.bellevio.android.iptv.common;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchableChannelsActivity activity;
    final SearchView searchView;

    SearchQueryListener(SearchableChannelsActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Hide keyboard.
        searchView.clearFocus();
        // Returning false leaves the SearchView to carry out its default submit action after focus
        // is cleared.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // With no search results fragment, typing is ignored.
        if (activity.searchFragment != null) activity.searchFragment.setQuery(newText);
        return false;
    }
}
