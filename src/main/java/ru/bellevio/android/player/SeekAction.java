/*
 * Seeks the player to the bar's fraction of the stream duration, then shows the new time on the UI
 * thread and logs an analytics event.
 */
package ru.bellevio.android.player;

import android.widget.SeekBar;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;

final class SeekAction implements ControlsAction {

    final SeekBarListener owner;
    final int progress;
    final SeekBar bar;

    SeekAction(SeekBarListener seekBarListener, int progress, SeekBar seekBar) {
        owner = seekBarListener;
        this.progress = progress;
        bar = seekBar;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        // Long arithmetic avoids int overflow: 600000 ms at 250/1000 gives 150000 ms.
        long currentTime = (long) playbackControls.getDuration() * progress / bar.getMax();
        playbackControls.seekTo((int) currentTime);
        owner.controller.runOnUiThread(new SeekTextUpdater(this, currentTime));
        AnalyticsTracker.getInstance().trackEvent("Video player", "Button", "Seek");
    }
}
