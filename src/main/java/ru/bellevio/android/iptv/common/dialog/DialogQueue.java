/*
 * Holds back a DialogFragment while its host is paused and shows it on resume. Each dialog is
 * tagged with its class's simple name. showIfAbsent skips a dialog when a fragment with that tag
 * already exists, so this queue adds at most one dialog per class at a time.
 */
package ru.bellevio.android.iptv.common.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import ru.bellevio.android.iptv.common.util.FragmentUtils;

public final class DialogQueue {
    private final FragmentManager fragmentManager;
    /**
     * Only one deferred show is kept; a second show while paused replaces the first one.
     */
    private Runnable pending;
    /**
     * Starts false, so any show before the first resume is deferred.
     */
    private boolean resumed;

    public DialogQueue(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    final void showIfAbsent(DialogFragment fragment,
                                   boolean allowStateLoss,
                                   @NonNull String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);

        if (f == null) {
            FragmentUtils.showDialog(fragmentManager, fragment, allowStateLoss, tag);
        }
    }

    public final void pause() {
        resumed = false;
    }
    
    public final void show(final DialogFragment dialogFragment) {
        String tag = dialogFragment.getClass().getSimpleName();

        if (resumed) {
            showIfAbsent(dialogFragment, false, tag);
        } else {
            pending = new PendingDialogShow(this, dialogFragment, tag);
        }
    }

    public final void resume() {
        resumed = true;
        if (pending != null) {
            pending.run();
            pending = null;
        }
    }
}
