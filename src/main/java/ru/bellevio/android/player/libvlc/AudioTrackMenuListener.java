/*
 * Menu handler that hands an AudioTrackSelectAction to the playback controller, which runs it
 * against the media player to step to the next audio track.
 */
package ru.bellevio.android.player.libvlc;

import android.view.MenuItem;

final class AudioTrackMenuListener implements MenuItem.OnMenuItemClickListener {
    final VlcVideoActivity activity;

    AudioTrackMenuListener(VlcVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.playbackController.withMediaPlayer(new AudioTrackSelectAction(this));
        // Returning true marks the menu click as consumed.
        return true;
    }
}
