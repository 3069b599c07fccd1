/*
 * Action for a seek-backward key. It ends the backward seek and starts it again on the controls.
 */
package ru.bellevio.android.player;

final class SeekBackwardKeyAction implements ControlsAction {
    final MediaControllerFragment fragment;

    SeekBackwardKeyAction(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        // Ends the backward state before setting it again, so the call always starts from false.
        playbackControls.seekBackward(false);
        playbackControls.seekBackward(true);
    }
}
