/*
 * Picks the directory for cached images.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;

import java.io.File;

public final class StorageUtils
{
    /**
     * The image cache directory: on external storage when it is there, else in internal storage.
     * It is a directory of its own, since the disk cache may delete it whole.
     */
    public static File getCacheDir(Context context)
    {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is unavailable, and that selects
        // the internal cache dir. The directory is not created here.
        return new File(dir != null ? dir : context.getCacheDir(), "images");
    }
}
