/*
 * Common base for the parental-control UI. It holds the host and context and decides, for a
 * requested lock change, whether to create a PIN, ask for it, or apply the change directly.
 */
package ru.bellevio.android.iptv.common.parent;

import android.content.Context;

import ru.bellevio.android.iptv.common.ChannelHost;

/**
 * Runs a change to a parental-control lock once the PIN allows it, showing the PIN dialogs through
 * the host's dialog queue.
 */
public class ParentalControlBase {
    final ChannelHost host;
    final Context context;

    public ParentalControlBase(ChannelHost host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * With no PIN yet, one is created first. A change to unlocked, or any change while the lock
     * holds, asks for the PIN. Otherwise the listener is called at once with the host.
     */
    public final void doToggleOrSet(ParentalControlLock lock, boolean locked,
                                    PinCodeHelper.PinCodeDialogListener listener) {
        if (!lock.hasPinCode()) {
            host.getDialogQueue().show(PinCodeDialog.newInstance(listener, true));
        } else if (!locked || lock.isExpired()) {
            host.getDialogQueue().show(PinCodeDialog.newInstance(listener, false));
        } else {
            // Only a change to locked while the lock is open lands here: for example, asking for
            // locked=true while isExpired is false calls the listener now, with the host as param.
            listener.onPinCodeConfirmed(host, context);
        }
    }
}
