/*
 * Shows the activity's search results while the search view is attached to a window, and hides
 * them once it is detached.
 */
package ru.bellevio.android.iptv.common;

import android.view.View;

final class SearchViewAttachListener implements View.OnAttachStateChangeListener {
    final SearchableChannelsActivity activity;

    SearchViewAttachListener(SearchableChannelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        SearchableChannelsActivity.showSearchResults(activity);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        SearchableChannelsActivity.hideSearchResults(activity);
    }
}
