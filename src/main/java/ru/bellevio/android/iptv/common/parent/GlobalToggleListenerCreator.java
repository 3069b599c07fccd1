/*
 * Restores a GlobalToggleListener from the single int its writeToParcel writes, where non-zero
 * means locked.
 */
package ru.bellevio.android.iptv.common.parent;

import android.os.Parcel;
import android.os.Parcelable;

final class GlobalToggleListenerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new GlobalToggleListener(source.readInt() != 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GlobalToggleListener[size];
    }
}
