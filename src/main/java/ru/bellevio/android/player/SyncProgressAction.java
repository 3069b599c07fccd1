/*
 * Player action run after a seek drag ends, which refreshes the progress views through
 * updateProgress.
 */
package ru.bellevio.android.player;

final class SyncProgressAction implements ControlsAction {

    final SeekBarListener owner;

    SyncProgressAction(SeekBarListener seekBarListener) {
        owner = seekBarListener;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        MediaControllerView.updateProgress(owner.controller, playbackControls);
    }
}
