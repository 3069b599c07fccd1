/*
 * Callback that copies one aspect ratio into a TrackSelectionAdapter; AspectRatioClickListener
 * creates one after each change and hands it to the activity's postResult.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.lib.function.Callback;
import ru.bellevio.android.iptv.common.util.AspectRatio;
import ru.bellevio.android.iptv.common.widget.recycler.TrackSelectionAdapter;

final class AspectRatioCallback implements Callback {
    final AspectRatioClickListener listener;
    final AspectRatio aspectRatio;

    AspectRatioCallback(AspectRatioClickListener listener, AspectRatio aspectRatio) {
        this.listener = listener;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Whatever object is passed in must be a TrackSelectionAdapter, or the cast throws.
     */
    @Override
    public final void accept(Object o) {
        ((TrackSelectionAdapter) o).setAspectRatio(aspectRatio);
    }
}
