/*
 * Stores bitmaps on disk in a DiskLruCache keyed by UrlUtils.toKey(url). Value 0 of each entry
 * holds the url and value 1 holds the PNG bytes. getBitmap returns null on a miss, on a key
 * holding a different url, or on any exception, and putBitmap drops the entry without reporting
 * failures.
 */
package ru.bellevio.android.iptv.common.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.bellevio.lib.codec.UrlUtils;
import ru.bellevio.util.IoUtils;

/**
 * Кеширование изображений на диске
 */
public class ImageDiskCache {

    private final static String TAG = "a";

    private final DiskLruCache cache;

    public ImageDiskCache(File cachePath) {
        cache = openCache(cachePath);
    }

    /**
     * On IOException this returns null, and every later get or edit on the null field then throws
     * into the catch blocks, so the cache then behaves as always empty.
     */
    private static DiskLruCache openCache(File path) {
        try {
            long diskSize = calculateCacheSize(path);
            // Application version 1 and two values per entry: index 0 for the url and index 1 for
            // the image.
            return DiskLruCache.open(path, 1, 2, diskSize);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, OutputStream stream) {
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(stream);
            // The finally block closes the buffered stream, which flushes its bytes into the
            // editor's stream before putBitmap decides to commit.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    private static long calculateCacheSize(File cachePath){
        long minCacheSize = 5 * 1024 * 1024;
        long maxCacheSize = 50 * 1024 * 1024;
        long size = minCacheSize;

        try {
            StatFs statFs = new StatFs(cachePath.getAbsolutePath());
            // Uses the total block count, not the free blocks, and casts to long before
            // multiplying so large partitions do not overflow int. For example, 16 GiB / 50 ≈ 327
            // MiB is clamped to 50 MiB, and 200 MiB / 50 = 4 MiB is raised to 5 MiB.
            long available = ((long)statFs.getBlockCount()) * statFs.getBlockSize();
            size = available / 50 ;
        } catch (IllegalArgumentException ignored) { }

        // Bound inside min/max size for the disk cache.
        return Math.max(Math.min(size, maxCacheSize), minCacheSize);

    }

    public Bitmap getBitmap(String url) {
        Bitmap result = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            String key = UrlUtils.toKey(url);
            snapshot = cache.get(key);
            if (snapshot != null) {
                // An entry is used only when its getString(0) equals the requested url. Any other entry
                // under the same key counts as a miss.
                if (url.equals(snapshot.getString(0))) {
                    InputStream in = snapshot.getInputStream(1);
                    if (in != null) {
                        result = BitmapFactory.decodeStream(new BufferedInputStream(in));
                    }
                } else {
                    // Returning here still runs the finally block, so the snapshot is closed.
                    return null;
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Closing the snapshot releases its input streams, whether the lookup was a hit, a
            // miss or an error.
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return result;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            String key = UrlUtils.toKey(url);
            // DiskLruCache returns null while another edit of the same key is open, and in that
            // case nothing is written.
            editor= cache.edit(key);
            if (editor != null) {
                editor.set(0, url);
                // commit() is called only when writeBitmap succeeds. abort() is called on a failed write or
                // on any exception.
                if (writeBitmap(bitmap, editor.newOutputStream(1))) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (Exception ignored) {
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored1) {
                }
            }

        }
    }

}
