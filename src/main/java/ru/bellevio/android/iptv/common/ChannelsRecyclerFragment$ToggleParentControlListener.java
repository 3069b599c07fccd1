package ru.bellevio.android.iptv.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import ru.bellevio.android.iptv.common.parent.PinCodeHelper;
import ru.bellevio.android.iptv.common.parent.ParentalControlLock;

/**
 * PIN-код для родительского контроля.
 */
class ChannelsRecyclerFragment$ToggleParentControlListener implements PinCodeHelper.PinCodeDialogListener {

    /**
     * Parcelable creator; restores only channelId.
     */
    public static final Parcelable.Creator<ChannelsRecyclerFragment$ToggleParentControlListener> CREATOR =
            new ParentControlListenerCreator();
    /**
     * Holds the list position passed from the context menu.
     */
    private final int channelId;

    public ChannelsRecyclerFragment$ToggleParentControlListener(final int channelId) {
        this.channelId = channelId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void onPinCodeDismissed(Object param) {
        // nothing to do.
    }

    @Override
    public final void onPinCodeConfirmed(Object param, @NonNull Context context) {
        // param must be the host; any other type throws ClassCastException.
        ConfigImportView host = (ConfigImportView) param;
        ParentalControlLock lock = ParentalControlLock.getEditLock(context);
        // After a confirmed PIN the edit lock is cleared, then the host toggles the item and
        // refreshes.
        lock.setLocked(false);

        host.handleRequestCode(channelId);
        host.refresh();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must match the constructor's read: a single int.
        dest.writeInt(channelId);
    }

    private ChannelsRecyclerFragment$ToggleParentControlListener(final Parcel source) {
        channelId = source.readInt();
    }

    // Used by the parcel creator.
    ChannelsRecyclerFragment$ToggleParentControlListener(final Parcel source, byte unused) {
        this(source);
    }
}
