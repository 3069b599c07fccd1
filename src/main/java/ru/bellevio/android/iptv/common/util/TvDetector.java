/*
 * Reports whether the device's UI mode is television, returning false on versions before
 * HONEYCOMB_MR2 without asking the system service.
 */
package ru.bellevio.android.iptv.common.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public final class TvDetector
{
    /**
     * @return <code>true</code> if running on Android TV platform.
     */
    public static boolean isTelevision(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
            return false;

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only the television mode type counts; desk, car and every other type give false.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
