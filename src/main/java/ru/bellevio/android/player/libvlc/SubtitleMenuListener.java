package ru.bellevio.android.player.libvlc;

import android.view.MenuItem;

/**
 * Cycles subtitles through playbackController and always reports the click as handled.
 */
final class SubtitleMenuListener
implements MenuItem.OnMenuItemClickListener
{
    final VlcVideoActivity activity;

    SubtitleMenuListener(VlcVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        activity.playbackController.post(new SubtitleCycleAction(this));
        return true;
    }
}
