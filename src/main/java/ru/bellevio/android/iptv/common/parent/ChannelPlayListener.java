/*
 * Holds the pending play request for a PIN-protected channel so it can be kept in the PIN dialog's
 * arguments. On confirmation it opens the view lock and replays the request on the host.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import ru.bellevio.android.iptv.common.ChannelHost;
import ru.bellevio.android.iptv.common.util.PlaybackParams;

/**
 * Once the PIN is accepted, the view lock opens and the channel plays through the host, which the
 * dialog passes as param.
 */
final class ChannelPlayListener implements PinCodeHelper.PinCodeDialogListener {
    /**
     * Parcel reader paired with writeToParcel below.
     */
    public static final Parcelable.Creator CREATOR = new ChannelPlayListenerCreator();

    final String url;
    final PlaybackParams playbackParams;
    final int position;

    ChannelPlayListener(String url, PlaybackParams playbackParams, int position) {
        this.url = url;
        this.playbackParams = playbackParams;
        this.position = position;
    }

    @Override
    public final void onPinCodeConfirmed(Object param, Context context) {
        // The view lock is opened before playing, so it stays open until something sets it again.
        ParentalControlLock.getViewLock(context).setLocked(false);
        ((ChannelHost) param).playChannel(url, playbackParams, position);
    }

    @Override
    public final void onPinCodeDismissed(Object param) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(position);
        // Written as url, position, then the params packed into an Intent;
        // ChannelPlayListenerCreator reads in exactly this order, so both must change together.
        playbackParams.toIntent(new Intent()).writeToParcel(dest, flags);
    }
}
