/*
 * PIN-dialog listener for the global parental switch; the requested lock state is all it carries
 * through the parcel.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import ru.bellevio.android.iptv.common.ChannelHost;

/**
 * Sets the view lock to the state asked for by the global switch, and refreshes the host's lists.
 */
final class GlobalToggleListener implements PinCodeHelper.PinCodeDialogListener {
    public static final Parcelable.Creator CREATOR = new GlobalToggleListenerCreator();

    final boolean locked;

    GlobalToggleListener(boolean locked) {
        this.locked = locked;
    }

    @Override
    public final void onPinCodeConfirmed(Object param, Context context) {
        // Applying the lock writes the preferences, so any ParentalControlGlobalToggleManager that
        // is still registered sees the change and resyncs its switch.
        ParentalControlLock.getViewLock(context).setLocked(locked);
        // The lists show or hide the locked channels now; param is the host.
        ((ChannelHost) param).refresh();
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
        // Stored as 1 or 0; GlobalToggleListenerCreator reads any non-zero value as locked.
        dest.writeInt(locked ? 1 : 0);
    }
}
