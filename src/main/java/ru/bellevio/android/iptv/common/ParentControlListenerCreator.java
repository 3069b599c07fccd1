/*
 * Parcelable creator that rebuilds a ToggleParentControlListener from a parcel and allocates typed
 * arrays of it for unparcelling.
 */
package ru.bellevio.android.iptv.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ParentControlListenerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ChannelsRecyclerFragment.ToggleParentControlListener(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChannelsRecyclerFragment.ToggleParentControlListener[size];
    }
}
