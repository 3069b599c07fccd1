/*
 * Adds channel search on top of the channel pager: a search action view in the toolbar, and a
 * results fragment in a container that replaces the pager while search is open. The static show
 * and hide helpers add and remove that fragment. The query survives recreation through the
 * saved-state key, which keeps the restored fragment and expands the search item again. On a fresh
 * launch not flagged as internal, it also locks parental control again when lock-on-exit is set
 * and a PIN exists.
 */
package ru.bellevio.android.iptv.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.bellevio.android.iptv.common.parent.ParentalControlLock;
import ru.bellevio.android.iptv.common.util.AppSettings;

public abstract class SearchableChannelsActivity extends AbstractChannelsActivity {

    /**
     * Non-null exactly while a search results fragment is attached, as tracked by the helpers and
     * onCreate.
     */
    ChannelsRecyclerFragment searchFragment;
    View searchContainer;
    private final MenuItemCompat.OnActionExpandListener searchExpandListener = new SearchMenuExpandListener(this);

    // Replaces the pager with the search results container
    static void showSearchResults(SearchableChannelsActivity activity) {
        // Runs only when the container exists and is hidden, and a fragment that is already
        // present is reused rather than added again.
        if (activity.searchContainer != null && activity.searchContainer.getVisibility() == View.GONE) {
            activity.setContentShown(false);
            activity.searchContainer.setVisibility(View.VISIBLE);
            if (activity.searchFragment == null) {
                // The new results fragment is built from the current load key.
                activity.searchFragment = ChannelsListRecyclerFragment.newInstance(activity.getLoadKey());
                activity.getSupportFragmentManager().beginTransaction()
                        .add(ViewIds.searchResults, activity.searchFragment).commit();
            }
        }
    }

    // Hides the search results container and brings the pager back
    static void hideSearchResults(SearchableChannelsActivity activity) {
        if (activity.searchContainer != null && activity.searchContainer.getVisibility() == View.VISIBLE) {
            activity.searchContainer.setVisibility(View.GONE);
            // The pager comes back only if neither loading nor the bottom bar covers it; otherwise
            // those keep their place.
            if (activity.isContentShown()) {
                activity.setContentShown(true);
            }
            // Removing the fragment ends the search, so the next show builds a fresh one.
            activity.getSupportFragmentManager().beginTransaction().remove(activity.searchFragment).commit();
            activity.searchFragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchContainer = findViewById(ViewIds.searchResults);
        // After recreation, the fragment manager may already hold the previous results fragment in
        // this container.
        searchFragment = (ChannelsRecyclerFragment)getSupportFragmentManager().findFragmentById(ViewIds.searchResults);

        if (searchFragment != null) {
            // The fragment is kept only if a query was saved; otherwise it is removed so the
            // screen opens with search closed.
            if (savedInstanceState != null
                    && savedInstanceState.containsKey("search_text")) {
                String query = savedInstanceState.getString("search_text");
                searchFragment.setQuery(query);

            } else {
               getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
               searchFragment = null;
            }
        }

        // A null savedInstanceState means a new launch rather than recreation, so rotating the
        // screen does not lock again.
        if (savedInstanceState == null
                && AppSettings.getInstance(this).isParentalControlLockOnExit()
                && !getIntent().getBooleanExtra("ru.bellevio.android.iptv.internalLaunch", false)
                && ParentalControlLock.getViewLock(this).hasPinCode()) {

            ParentalControlLock.getViewLock(this).setLocked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No search item is added while loading or the bottom bar shows.
        if (isContentShown()) {
            SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());

            searchView.setQueryHint(getString(StringIds.searchHint));
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
            searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
            // addOnAttachStateChangeListener exists only from API 12.
            if (Build.VERSION.SDK_INT >= 12) {
                searchView.addOnAttachStateChangeListener(new SearchViewAttachListener(this));
            }

            MenuItem item = menu.add(StringIds.search)
                .setIcon(DrawableIds.icSearch);

            MenuItemCompat.setActionView(item, searchView);
            MenuItemCompat.setOnActionExpandListener(item, searchExpandListener);
            MenuItemCompat.setShowAsAction(item,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // A live results fragment means search was open, so the item is expanded and the query
            // put back without submitting it.
            if (searchFragment != null) {
                String query = searchFragment.getQuery();
                MenuItemCompat.expandActionView(item);
                searchView.setQuery(query, false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // With the container reference cleared, the static helpers skip their work after
        // destruction.
        searchContainer = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (searchFragment != null) {
            // onCreate reads this back to decide whether to keep the restored results fragment.
            outState.putString("search_text", searchFragment.getQuery());
        }
    }
}
