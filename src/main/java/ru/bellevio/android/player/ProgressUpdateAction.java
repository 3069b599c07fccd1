package ru.bellevio.android.player;

final class ProgressUpdateAction implements ControlsAction {

    final ProgressUpdater owner;

    ProgressUpdateAction(final ProgressUpdater progressUpdater) {
        owner = progressUpdater;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        // Reschedule only while the panel is shown and there is something to track,
        // aligned to the next whole second of the position
        if (!owner.controller.seeking
                && owner.controller.isPanelVisible()
                && (playbackControls.isPlaying() || owner.controller.streamInfo != null)) {
            int updatedPosition = MediaControllerView.updateProgress(owner.controller, playbackControls);
            owner.controller.postDelayed(
                    owner.controller.progressUpdater,
                    1000 - updatedPosition % 1000);
        }
    }
}
