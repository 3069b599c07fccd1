/*
 * Shows a DialogFragment in one of two ways, chosen by the caller's flag: through a manual
 * transaction committed with state loss allowed, or through DialogFragment.show.
 */
package ru.bellevio.android.iptv.common.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils
{
    /**
     * With allowStateLoss the dialog is added even after the state is saved, for example from a
     * callback that arrives while the activity is stopped.
     */
    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog,
                                  boolean allowStateLoss, String tag)
    {
        // show commits normally, which throws once the state is saved. The other branch adds the
        // same dialog under the same tag but tolerates that case.
        if (allowStateLoss)
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        else
            dialog.show(fragmentManager, tag);
    }
}
