/*
 * Keeps a local copy of a remote file and refreshes it in the background. getFile first moves into
 * place a pending .new file left by a finished background download. If the file is missing it
 * downloads it on the spot. Otherwise it returns the file at once, and starts a FileSyncTask
 * thread if the online device last synced over an hour ago, by the time stored in shared
 * preferences. The lock guards the swap of the .new file, and the static syncing set allows one
 * task per file across all instances.
 */
package ru.bellevio.android.iptv.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.bellevio.util.IoUtils;

public class FileSync
{
    static final String logTag = "m";

    final File file;
    final URL url;
    final Object lock = new Object();
    private final Context context;
    private final SharedPreferences prefs;
    private final String prefsKey;
    /* Files with a sync thread running, shared by every FileSync of the same file */
    static final Set<File> syncing = Collections.synchronizedSet(new HashSet<File>());

    public FileSync(File file, URL url, Context context, String prefsKey)
    {
        this.file = file;
        this.url = url;
        this.context = context;
        prefs = context.getSharedPreferences(context.getPackageName() + "_filesync", Context.MODE_PRIVATE);
        this.prefsKey = prefsKey;
    }

    /**
     * Builds a path in the same directory, for example channels.m3u with suffix .tmp gives
     * channels.m3u.tmp.
     */
    final File getSuffixedFile(String suffix)
    {
        return new File(file.getParent(), file.getName() + suffix);
    }

    final void updateLastSync()
    {
    	prefs.edit().putLong(prefsKey, System.currentTimeMillis()).commit();
    }

    public final File getFile()
    {
        File newFile = getSuffixedFile(".new");

        if (newFile.exists())
        {
            synchronized (lock)
            {
                // Held with the same lock the task uses when replacing .new, so the two renames do
                // not interleave.
                file.delete();
                newFile.renameTo(file);
            }
        }

        if (!file.exists())
        {
            try
            {
                IoUtils.downloadIfNewer(file, url);
                updateLastSync();
            }
            catch (IOException e)
            {
                // A failed first download returns null and leaves the last-sync time unchanged.
                return null;
            }

            return file;
        }
        else
        {
            long lastUpdate = prefs.getLong(prefsKey, 0);
            // Sync in background at most once an hour
            if (lastUpdate + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis() && !syncing.contains(file))
            {
                // Marked before the thread starts, so a second call cannot start another one.
                if (ConnectivityHelper.isOnline(context) && syncing.add(file))
                {
                    Thread thread = new Thread(new FileSyncTask(this), "FileSyncThread");
                    thread.setDaemon(true);
                    thread.setPriority(Thread.NORM_PRIORITY - 2);
                    thread.start();
                }
            }

            return file;
        }
    }
}
