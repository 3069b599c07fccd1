/*
 * Deferred show captured by DialogQueue while paused; run goes back through showIfAbsent, so a
 * dialog whose tag appeared in the meantime is skipped.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.support.v4.app.DialogFragment;

final class PendingDialogShow implements Runnable {
    final DialogFragment fragment;
    final String tag;
    final boolean allowStateLoss;
    final DialogQueue dialogQueue;

    PendingDialogShow(DialogQueue dialogQueue, final DialogFragment fragment,
                      final String tag) {
        this.dialogQueue = dialogQueue;
        this.fragment = fragment;
        // Always false, matching the immediate path in DialogQueue.show.
        allowStateLoss = false;
        this.tag = tag;
    }

    @Override
    public final void run() {
        dialogQueue.showIfAbsent(fragment, allowStateLoss, tag);
    }
}
