package ru.bellevio.android.player;

import android.support.v7.widget.RecyclerView;

final class ScrollListener extends RecyclerView.OnScrollListener {

    final MediaControllerFragment fragment;

    ScrollListener(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int newState) {
        // State 0 is SCROLL_STATE_IDLE; idle shows the overlay, dragging or settling calls
        // showControls with 0.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.showControls(true);
        } else {
            fragment.showControls(0, true);
        }
    }
}
