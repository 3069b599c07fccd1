/*
 * Confirm handler of the internal player dialog: turns the internal player setting on, sets the
 * internal-player init flag to false, and records a Confirm analytics event.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.AppSettings;

final class InternalPlayerConfirmListener implements DialogInterface.OnClickListener {
    final InternalPlayerDialogFragment dialog;
    final Context context;

    InternalPlayerConfirmListener(InternalPlayerDialogFragment internalPlayerDialogFragment, Context context) {
        dialog = internalPlayerDialogFragment;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The reject handler sets the same init flag to false but leaves the player setting alone.
        AppSettings.getInstance(context).setInternalPlayer(true);
        AppSettings.getInstance(context).setInternalPlayerInit(false);
        AnalyticsTracker.getInstance().trackEvent("Video player", "InternalPlayerDialog", "Confirm");
    }
}
