/*
 * Parcelable creator for PreferenceClickListener that can allocate arrays but never restores an
 * instance: createFromParcel always throws UnsupportedOperationException.
 */
package ru.bellevio.android.iptv.common.parent;

import android.os.Parcel;
import android.os.Parcelable;

final class PreferenceClickListenerCreator
        implements
            Parcelable.Creator {

    @Override
    public final Object
    createFromParcel(Parcel source) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[]
    newArray(int size) {
        return new PinCodeHelper.LockingItemClickListener.PreferenceClickListener[size];
    }
}
