/*
 * Content observer that, on any change notification, tells the owning activity its playlist was
 * updated and then releases the shared data loader if one currently exists.
 */
package ru.bellevio.android.iptv.common;

import android.database.ContentObserver;
import android.os.Handler;

import ru.bellevio.android.iptv.common.loader.DataLoader;

final class ChannelsContentObserver extends ContentObserver {

    final AbstractChannelsActivity activity;

    public ChannelsContentObserver(AbstractChannelsActivity activity) {
        // new Handler() binds onChange delivery to the looper of the thread that constructs this
        // observer.
        super(new Handler());
        this.activity = activity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        activity.playlistUpdated();
        DataLoader loader = DataLoader.peekInstance();
        if (null != loader) {
            loader.releaseLoader();
        }
    }

}
