/*
 * Getter that asks the playback controls whether the current stream has subtitles.
 */
package ru.bellevio.android.player;

/**
 * Used by updateSubtitlesMenu; the extra (subtitles) item is shown when the stream has subtitles.
 */
final class HasSubtitlesGetter implements ControlsGetter<Boolean> {

    final MediaControllerView controller;

    HasSubtitlesGetter(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public final Boolean get(PlaybackControls playbackControls) {
        // The boolean from the controls is boxed into the Boolean that the getter interface
        // returns.
        return playbackControls.hasSubtitles();
    }
}
