package ru.bellevio.android.iptv.common.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.bellevio.util.IoUtils;

/**
 * Загрузка изображений
 */
public final class CachingImageFetcher implements Downloader {

    private final ImageDiskCache cache;

    public CachingImageFetcher(File cacheDir) {
        cache = new ImageDiskCache(cacheDir);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        String url = uri.toString();
        // Из кеша
        Bitmap from_cache = cache.getBitmap(url);
        if (from_cache != null) {
            return new Response(from_cache, true);
        }

        // По сети
        HttpURLConnection urlConnection = (HttpURLConnection) IoUtils.openConnection(new URL(uri.toString()));
        int responseCode = urlConnection.getResponseCode();
        // Any status of 300 or above, including redirects, is thrown as ResponseException after the connection is
        // disconnected.
        if (responseCode >= 300) {
            urlConnection.disconnect();
            throw new ResponseException(responseCode + " " + urlConnection.getResponseMessage(), networkPolicy, responseCode);
        }

        Bitmap from_net = null;
        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
        try {
            from_net = BitmapFactory.decodeStream(in);
        } finally {
            IoUtils.closeQuietly(in);
        }

        if (from_net != null) {
            cache.putBitmap(url, from_net);
        }
        // A body that cannot be decoded leaves a null bitmap, which Response refuses: the load fails,
        // the placeholder stays, and nothing is cached.
        return new Response(from_net, false);
    }

    @Override
    public void shutdown() {
    }
}
