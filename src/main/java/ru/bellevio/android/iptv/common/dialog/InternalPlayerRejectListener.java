/*
 * Cancel handler of the internal player dialog: sets the internal-player init flag to false and
 * records a Reject analytics event, without touching the internal player setting.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.AppSettings;

final class InternalPlayerRejectListener implements DialogInterface.OnClickListener {
    final InternalPlayerDialogFragment dialog;
    final Context context;

    InternalPlayerRejectListener(InternalPlayerDialogFragment internalPlayerDialogFragment, Context context) {
        dialog = internalPlayerDialogFragment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The confirm handler clears the same flag, so either answer leaves it false.
        AppSettings.getInstance(context).setInternalPlayerInit(false);
        AnalyticsTracker.getInstance().trackEvent("Video player", "InternalPlayerDialog", "Reject");
    }
}
