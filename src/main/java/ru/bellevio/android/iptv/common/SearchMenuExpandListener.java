/*
 * Ties the search menu item's expand and collapse to the activity's search results. Expanding
 * shows the results; collapsing clears any typed query and then hides them. Returning true lets
 * the item expand or collapse.
 */
package ru.bellevio.android.iptv.common;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

final class SearchMenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final SearchableChannelsActivity activity;

    SearchMenuExpandListener(SearchableChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        SearchableChannelsActivity.showSearchResults(activity);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Clear search text
        View actionView = MenuItemCompat.getActionView(item);
        if (actionView instanceof SearchView) {
            SearchView searchView = (SearchView) actionView;
            if (!TextUtils.isEmpty(searchView.getQuery())) {
                // Clearing the text triggers the query text listener, so the results fragment
                // receives an empty query before it is hidden.
                searchView.setQuery(null, true);
            }
        }
        SearchableChannelsActivity.hideSearchResults(activity);
        return true;
    }
}
