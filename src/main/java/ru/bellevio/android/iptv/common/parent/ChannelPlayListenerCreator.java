/*
 * Rebuilds a ChannelPlayListener from a parcel written by its writeToParcel.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import ru.bellevio.android.iptv.common.util.PlaybackParams;

final class ChannelPlayListenerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        String url = source.readString();
        // Position comes before the params, mirroring the write order; the params are unpacked
        // from the parcelled Intent.
        int position = source.readInt();
        return new ChannelPlayListener(url,
                PlaybackParams.fromIntent(Intent.CREATOR.createFromParcel(source)), position);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChannelPlayListener[size];
    }
}
