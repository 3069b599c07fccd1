/*
 * Forwards each selected adapter position to the owning fragment's openChannel, so choosing an
 * item opens that channel.
 */
package ru.bellevio.android.iptv.common;

import ru.bellevio.android.iptv.common.widget.recycler.PositionListener;

final class ChannelsRecyclerSelectionListener implements PositionListener {
    final ChannelsRecyclerFragment fragment;

    ChannelsRecyclerSelectionListener(ChannelsRecyclerFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onPositionSelected(int adapterPosition) {
        fragment.openChannel(adapterPosition);
    }
}
