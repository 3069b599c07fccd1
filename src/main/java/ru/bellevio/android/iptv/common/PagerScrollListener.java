package ru.bellevio.android.iptv.common;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll helper for PagerView.
 */
final class PagerScrollListener extends RecyclerView.OnScrollListener {
    final DayPagerAdapter pagerAdapter;

    PagerScrollListener(DayPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a finished scroll changes the reference, so lists moved by the sync itself do not
        // start new syncs mid-motion.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Scrolling stopped: this list now defines the position for the others.
            pagerAdapter.activeRecycler = recyclerView;
            // This makes the next pager state change realign the other pages to this list.
            pagerAdapter.scrollSynced = false;
        }
    }
}
