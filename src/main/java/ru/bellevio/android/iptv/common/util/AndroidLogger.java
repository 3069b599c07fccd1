/*
 * Sends the shared Logger's output to the Android log. install() registers a single instance, and
 * both plain and error messages are written at warning level.
 */
package ru.bellevio.android.iptv.common.util;

import android.util.Log;

import ru.bellevio.util.Logger;

public final class AndroidLogger extends Logger
{
    private AndroidLogger()
    {
    }

    public static void install()
    {
        setInstance(new AndroidLogger());
    }

    @Override
    public final void log(String tag, String message)
    {
        Log.w(tag, message);
    }

    @Override
    public final void logError(String tag, String message, Throwable e)
    {
        Log.w(tag, message, e);
    }
}
