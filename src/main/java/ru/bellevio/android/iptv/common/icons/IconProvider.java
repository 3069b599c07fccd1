/*
 * Resolves a channel name or icon id to an icon URL, and builds icon URLs for a pixel size.
 * resolveUrl returns valid URLs unchanged and turns readable absolute paths into file URIs. Other
 * names are looked up in a map from normalized channel name to icon file name. The map loads
 * lazily on the first lookup, from a cache file synced by FileSync and otherwise straight from the
 * server. reset() drops the map so the next lookup reloads it. The server host comes from a shared
 * preference.
 */
package ru.bellevio.android.iptv.common.icons;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import ru.bellevio.lib.channel.ChannelNames;
import ru.bellevio.lib.channel.StringMap;
import ru.bellevio.lib.channel.StringMapReader;
import ru.bellevio.lib.channel.UrlBuilder;
import ru.bellevio.android.iptv.common.analytics.AnalyticsTracker;
import ru.bellevio.android.iptv.common.util.FileSync;
import ru.bellevio.util.IoUtils;
import ru.bellevio.util.StringUtils;

/**
 * Provides the {@link  Uri} for channel icons.
 */
public class IconProvider implements UrlBuilder {

    private static final String TAG = "f";
    private final Context context;
    /* Keyed by normalized channel name */
    private volatile Map<String, String> iconMap = null;
    /**
     * Used only to sample missing-icon reports.
     */
    private final Random random = new Random();
    private static IconProvider instance = null;

    private IconProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null or empty key. Tries up to three keys in order, and the first hit
     * wins: the normalized lowered name, then the name with its time-shift part stripped, then the
     * last key tried with suffixes stripped.
     */
    private String findIcon(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        // Reads the volatile field once into a local, so a concurrent reset() cannot null it
        // mid-lookup. A null map is loaded here, on the calling thread, which can mean disk or
        // network work.
        Map<String, String> map = iconMap;
        if(map == null) {
            iconMap = map = loadIconMap();
        }
        String loweredKey = StringUtils.toLower(key);
        key = ChannelNames.normalizeName(loweredKey);
        String iconFileName = map.get(key);

        // Retry without the time shift part
        if (iconFileName == null) {
            // Strips the time shift from the lowered raw name rather than the normalized key, then
            // normalizes the result; a null result skips this step.
            String noTimeShift = ChannelNames.stripTimeShift(loweredKey);
            if (noTimeShift != null) {
                key = ChannelNames.normalizeName(noTimeShift);
                iconFileName = map.get(key);
            }
        }

        // Retry without the suffixes
        if (iconFileName == null) {
            // Strips suffixes from whichever key was tried last, which is the time-shift-stripped
            // one when that step ran.
            key = ChannelNames.stripSuffixes(key);
            if (key != null) {
                iconFileName = map.get(key);
            }
        }

        return iconFileName;
    }

    /**
     * Returns null on any failure and deletes the file, so a cache that cannot be read is not read
     * again; the stream is closed in every case.
     */
    private static StringMap loadIconMapFile(File mapFile) {
        StringMap map = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(mapFile);
            StringMapReader reader = new StringMapReader();
            map = reader.readMap(inputStream);
        } catch (Throwable e) {
            Log.w(TAG, "Failed to load icon map from " + mapFile, e);
            //noinspection ResultOfMethodCallIgnored
            mapFile.delete();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return map;
    }

    /**
     * Unlike the file variant, lets read and parse failures propagate to loadIconMap.
     */
    private static StringMap loadIconMapUrl(URL url) throws IOException, ClassNotFoundException {
        StringMap map = null;
        BufferedInputStream inputStream = null;

        try {
            inputStream = IoUtils.openBufferedStream(url);
            StringMapReader reader = new StringMapReader();
            map = reader.readMap(inputStream);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return map;
    }

    /**
     * The first context passed is kept; contexts given to later calls are ignored.
     */
    public synchronized static IconProvider getInstance(Context context) {
        if (instance == null) {
            instance = new IconProvider(context);
        }
        return instance;
    }

    /**
     * The icon server as host[:port]; a setting points it at another machine, e.g. for tests.
     */
    private String getIconServer() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("icon_server", "channel-icons.example");
    }

    private URL buildMapUrl() throws MalformedURLException, URISyntaxException {
        // The multi-argument URI constructor quotes illegal characters, and toASCIIString encodes
        // non-ASCII ones, before the URL is built.
        URI uri = new URI("http", getIconServer(), "/channels/android/map.gz", null, null);
        return new URL(uri.toASCIIString());
    }

    /**
     * Makes two attempts: the synced cache file, then a direct download. When both fail it returns
     * an empty map, which findIcon keeps using, finding nothing, until reset() clears it.
     */
    private Map<String, String> loadIconMap() {
        StringMap map = null;

        try {
            URL url = buildMapUrl();
            File cache = new File(context.getCacheDir(), "map");
            File file = new FileSync(cache, url, context, "iconmap").getFile();
            // A null or missing file, or a file that fails to parse, falls through to the network
            // attempt.
            if (file != null && file.exists()) {
                map = loadIconMapFile(file);
                //noinspection VariableNotUsedInsideIf
                if (map != null) {
                    return map;
                }
            }
        } catch (Throwable e) {
            Log.w(TAG, "Failed to read icons map", e);
        }

        try {
            URL url = buildMapUrl();
            return loadIconMapUrl(url);
        } catch (Throwable e) {
            Log.w(TAG, "Failed to read icons map from network", e);
            return Collections.emptyMap();
        }
    }

    @Override
    public final String buildUrl(String icon, int size) throws URISyntaxException {
        if (icon == null) {
            return null;
        } else if (URLUtil.isValidUrl(icon)) {
            return icon;
        } else {
            if (size != 120 && size != 160 && size!=240 && size != 320 && size != 480) {
                size = 480;
            }
            URI uri = new URI("http", getIconServer(), "/channels/android/" + size + "/" + icon + ".png", null, null);
            return uri.toASCIIString();
        }
    }

    @Override
    public final String resolveUrl(String name, String iconId) {
        if (URLUtil.isValidUrl(name)) {
            return name;
        }

        // An absolute path becomes a file URI only if the file exists and is readable; otherwise
        // it goes on to the map lookup.
        if (name != null && name.startsWith("/")) {
            File file = new File(name);
            if (file.exists() && file.canRead()) {
                return Uri.fromFile(file).toString();
            }
        }

        // Tries the name first, then the icon id.
        String icon = findIcon(name);

        if (icon == null) {
            icon = findIcon(iconId);
        }

        if (icon == null) {
            String text = iconId;
            if (name != null) {
                text = text + " [" + name + "]";
            }

            // Report only a sample of the missing icons
            if (random.nextInt(1000) == 0) {
                // Reached on roughly one miss in a thousand; the event carries the default locale
                // and the id with the bracketed name.
                AnalyticsTracker.getInstance().trackEvent("Missing icons", Locale.getDefault().toString(), text);
            }
        }

        return icon;
    }

    @Override
    public final void reset() {
        // Only drops the map; the next findIcon reloads it.
        iconMap = null;
    }
}
