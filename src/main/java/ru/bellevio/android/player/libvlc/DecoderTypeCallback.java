/*
 * Callback that sets the decoder mode a TrackSelectionAdapter displays to one given CodecMode.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.lib.function.Callback;
import ru.bellevio.android.iptv.common.util.CodecMode;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;

final class DecoderTypeCallback implements Callback {
    final VlcVideoActivity activity;
    final CodecMode codecMode;

    DecoderTypeCallback(VlcVideoActivity activity, CodecMode codecMode) {
        this.activity = activity;
        this.codecMode = codecMode;
    }

    /**
     * Whatever object is passed in must be a TrackSelectionAdapter, or the cast fails.
     */
    @Override
    public final void accept(Object o) {
        ((TrackSelectionAdapter) o).setCodec(codecMode);
    }
}
