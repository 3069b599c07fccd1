/*
 * ControlsGetter that reports whether playback is running; MessageHandler passes it to query when
 * deciding whether to hide the controls.
 */
package ru.bellevio.android.player;

final class IsPlayingGetter implements ControlsGetter<Boolean> {
    final MessageHandler handler;

    IsPlayingGetter(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Boolean get(PlaybackControls playbackControls) {
        return playbackControls.isPlaying();
    }
}
