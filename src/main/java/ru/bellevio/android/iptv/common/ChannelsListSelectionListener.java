/*
 * Forwards each selected adapter position to the owning list fragment's onListItemSelected, so
 * selection handling stays in the fragment.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.iptv.common.widget.recycler.PositionListener;

final class ChannelsListSelectionListener implements PositionListener {

    final ChannelsListRecyclerFragment fragment;

    ChannelsListSelectionListener(ChannelsListRecyclerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onPositionSelected(int adapterPosition) {
        fragment.onListItemSelected(adapterPosition);
    }
}
