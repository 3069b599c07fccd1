/*
 * Callback that takes a TrackSelectionAdapter and selects in it the position captured when this
 * selector was built.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;
import ru.bellevio.lib.function.Callback;

final class RecyclerItemSelector implements Callback {

    final VlcVideoActivity activity;
    final int position;

    RecyclerItemSelector(VlcVideoActivity vlcVideoActivity, int position) {
        this.activity = vlcVideoActivity;
        this.position = position;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes the callback is only given a TrackSelectionAdapter; any other object
        // throws ClassCastException here.
        TrackSelectionAdapter trackSelectionAdapter = (TrackSelectionAdapter) obj;
        trackSelectionAdapter.selectPosition(this.position);
    }
}
