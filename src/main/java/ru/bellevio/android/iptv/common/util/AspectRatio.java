/*
 * Lists the video scaling modes, each pairing a stored integer value with a string resource for
 * its label. fromValue maps a stored integer back to a mode, and getCurrent reads the default mode
 * from the app settings.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;

import ru.bellevio.android.iptv.common.StringIds;

public enum AspectRatio
{
    BEST_FIT(0, StringIds.aspectBestFit),
    SURFACE_16_9(1, StringIds.aspect16x9),
    SURFACE_4_3(2, StringIds.aspect4x3),
    CROP(3, StringIds.aspectCrop);

    private int labelResId;
    private int value;

    private AspectRatio(int value, int labelResId)
    {
        this.value = value;
        this.labelResId = labelResId;
    }

    public final String getLabel(Context context)
    {
        return context.getString(labelResId);
    }

    /**
     * Searches the constants in order and returns null for a value no constant has, for example 7.
     */
    public static AspectRatio fromValue(int value)
    {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].value == value)
                return values()[i];
        }
        return null;
    }

    public static AspectRatio getCurrent(Context context)
    {
        AppSettings settings = AppSettings.getInstance(context);
        return settings.getDefaultAspectRatio();
    }

    public final int getValue()
    {
        return value;
    }
}
