package ru.bellevio.android.player;

/**
 * Used by updateFavoriteMenu; the extra item is shown when the channel is a favorite.
 */
final class PlaybackValueSupplier implements ControlsGetter<Boolean> {

    final MediaControllerView controller;

    PlaybackValueSupplier(MediaControllerView controller) {
        this.controller = controller;
    }

    @Override
    public final Boolean get(PlaybackControls playbackControls) {
        return playbackControls.isFavorite();
    }
}
