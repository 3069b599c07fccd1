/*
 * Maps each source id to one file, named by the decimal id, in a tvg folder of the external cache
 * dir, and deletes those files singly or in bulk.
 */
package ru.bellevio.android.tvg.cache;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Per-source cached files under the app's external cache dir.
 */
public final class FileCache {
    private final File dir;

    public FileCache(Context context) {
        dir = resolveCacheDir(context);
    }

    public static File resolveCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable; getFile then
        // returns null and both deletes do nothing.
        if (base == null) return null;
        File out = new File(base, "tvg");
        if (!out.exists()) {
            out.mkdirs();
        }
        return out;
    }

    public File getFile(SourceStamp stamp) {
        return dir == null ? null : new File(dir, String.valueOf(stamp.getId()));
    }

    /** Removes cached files for sources no longer present in {@code stamps}. */
    public void deleteStale(ArrayList<SourceStamp> stamps) {
        if (dir == null) return;
        File[] files = dir.listFiles();
        if (files == null) return;

        ArrayList<String> names = new ArrayList<>(stamps.size());
        for (SourceStamp stamp : stamps) {
            names.add(String.valueOf(stamp.getId()));
        }
        // Any file whose name is not a kept id is deleted: stamps with ids 3 and 7 against files 3
        // and 5 delete only 5, and an empty list deletes them all.
        for (File f : files) {
            if (!names.contains(f.getName())) {
                f.delete();
            }
        }
    }

    public void delete(SourceStamp stamp) {
        File f = getFile(stamp);
        if (f != null) {
            f.delete();
        }
    }
}
