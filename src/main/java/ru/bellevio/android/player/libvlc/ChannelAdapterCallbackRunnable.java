/*
 * A Runnable that links the VLC activity to a callback. When it runs, it walks from the activity's
 * media controller to the channels fragment and hands that fragment's adapter to the callback. Its
 * only state is the two references set in the constructor.
 */
package ru.bellevio.android.player.libvlc;

import ru.bellevio.lib.function.Callback;

/**
 * Passes the channel list's adapter to the callback, which saves the choice for the current
 * channel; the adapter is read when this runs, not when it is built.
 */
final class ChannelAdapterCallbackRunnable implements Runnable {

    final VlcVideoActivity activity;
    final Callback callback;

    ChannelAdapterCallbackRunnable(VlcVideoActivity vlcVideoActivity, Callback callback) {
        this.activity = vlcVideoActivity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.accept(this.activity.mediaController.getChannelsFragment().getAdapter());
    }
}
