package ru.bellevio.android.player;

/**
 * Used by updateFavoriteMenu; the extra (subtitles) item is shown when the stream has subtitles.
 */
final class PlaybackValueSupplier implements ControlsGetter<Boolean> {

    final MediaControllerView controller;

    PlaybackValueSupplier(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public final Boolean get(PlaybackControls playbackControls) {
        return playbackControls.hasSubtitles();
    }
}
