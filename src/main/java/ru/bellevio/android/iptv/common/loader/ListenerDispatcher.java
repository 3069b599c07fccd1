/*
 * Forwards PlaylistLoader callbacks to DataLoader's listener lists, reading them from the loader
 * on each call.
 */
package ru.bellevio.android.iptv.common.loader;

final class ListenerDispatcher implements LoaderListener {

    final DataLoader loader;

    ListenerDispatcher(DataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onFailed(LoadException error) {
        for (LoaderListener listener : loader.listeners) {
            listener.onFailed(error);
        }
    }

    @Override
    public final void onLoaded(ChannelLoadResult result) {
        // The first successful load creates the TVG loader for the result's playlist, sharing
        // DataLoader's load-listener list; later loads keep it until releaseLoader clears it.
        if (loader.activeLoader == null) {
            loader.activeLoader = new TvgUpdateLoader(loader.context, result.getPlaylistId(), loader.loadListeners);
        }

        for (LoaderListener listener : loader.listeners) {
            listener.onLoaded(result);
        }
    }

}
