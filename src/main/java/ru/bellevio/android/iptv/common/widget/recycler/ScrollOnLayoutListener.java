/*
 * Layout-change listener holding the adapter and a focus flag that it forwards to
 * scrollToSelected.
 */
package ru.bellevio.android.iptv.common.widget.recycler;

import android.view.View;

/**
 * Scrolls to the selected row once the list has been laid out, then removes itself.
 */
final class ScrollOnLayoutListener implements View.OnLayoutChangeListener {

    final TrackSelectionAdapter adapter;
    final boolean focus;

    ScrollOnLayoutListener(TrackSelectionAdapter adapter, boolean focus) {
        this.adapter = adapter;
        this.focus = focus;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // It is removed before scrolling, so it acts on the first layout only, and a layout caused
        // by the scroll does not trigger it again.
        v.removeOnLayoutChangeListener(this);
        adapter.scrollToSelected(false, focus);
    }
}
