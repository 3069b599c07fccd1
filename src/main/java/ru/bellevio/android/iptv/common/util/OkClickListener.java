/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
