/*
 * A ControlsAction that restarts forward seeking: applied to a set of playback controls, it
 * switches seekForward off and then on again within one call.
 */
package ru.bellevio.android.player;

final class SeekForwardKeyAction implements ControlsAction {
    final MediaControllerFragment fragment;

    SeekForwardKeyAction(MediaControllerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void apply(PlaybackControls playbackControls) {
        // Ends the forward state before setting it again, so the call always starts from false.
        playbackControls.seekForward(false);
        playbackControls.seekForward(true);
    }
}
