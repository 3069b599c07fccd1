/*
 * Sends seek bar drags to the player. While the user is dragging, seeking is set and ticks are
 * cancelled, so updateProgress leaves the thumb alone. On release it resyncs progress and play
 * state, runs hideCallback and restarts ticks. Only changes made by the user trigger a seek.
 */
package ru.bellevio.android.player;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MediaControllerView controller;

    SeekBarListener(MediaControllerView mediaControllerView) {
        controller = mediaControllerView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        controller.player.perform(new SeekAction(this, progress, seekBar));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        controller.runHideCallback();
        controller.seeking = true;
        controller.removeCallbacks(controller.progressUpdater);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        controller.seeking = false;
        controller.player.perform(new SyncProgressAction(this));
        controller.syncPlayState();
        controller.runHideCallback();
        controller.scheduleProgressUpdate();
    }
}
