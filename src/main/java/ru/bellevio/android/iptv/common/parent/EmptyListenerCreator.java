/*
 * Parcelable creator that ignores the parcel and always returns the shared
 * PinCodeHelper.EMPTY_LISTENER instance, and allocates EmptyListener arrays.
 */
package ru.bellevio.android.iptv.common.parent;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyListenerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return PinCodeHelper.EMPTY_LISTENER;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PinCodeHelper.EmptyListener[size];
    }
}
