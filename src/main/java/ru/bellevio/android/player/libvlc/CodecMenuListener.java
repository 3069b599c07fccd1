package ru.bellevio.android.player.libvlc;

import android.view.MenuItem;

/**
 * Menu entry for toggling the decoder; the work continues in CodecSelectListener.
 */
final class CodecMenuListener implements MenuItem.OnMenuItemClickListener {
    final VlcVideoActivity activity;

    CodecMenuListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        new CodecSelectListener(this).apply(activity.playerControl);
        return true;
    }
}
