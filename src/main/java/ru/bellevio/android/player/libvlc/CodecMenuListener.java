package ru.bellevio.android.player.libvlc;

import android.view.MenuItem;

/**
 * Menu entry for toggling the decoder; the work continues in CodecSelectAction.
 */
final class CodecMenuListener implements MenuItem.OnMenuItemClickListener {
    final VlcVideoActivity activity;

    CodecMenuListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        new CodecSelectAction(this).apply(activity.playerControl);
        return true;
    }
}
