/*
 * Merges a parsed Config into the app's stores: playlists through the playlists content provider,
 * EPG URLs through EpgSourceUrls, and UDP proxies through ProxyDatabase, with the chosen proxy
 * mirrored into ProxyPreferences. mergeType picks how imported playlist access times are shifted:
 * 1 moves them all above the stored ones, 2 moves them all below, and any other value keeps them
 * as they are. After the playlist inserts, the playlist whose shifted time equals the new table
 * maximum becomes current and the history is trimmed. A null list in the config skips its section.
 */
package ru.bellevio.android.iptv.common.backup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import ru.bellevio.lib.config.Config;
import ru.bellevio.lib.config.EpgSource;
import ru.bellevio.lib.config.Playlist;
import ru.bellevio.lib.config.UdpProxy;
import ru.bellevio.android.iptv.common.source.EpgSourceUrls;
import ru.bellevio.android.iptv.common.provider.PlaylistManager;
import ru.bellevio.android.iptv.common.provider.PlaylistsContract;
import ru.bellevio.android.iptv.common.proxy.ProxyDatabase;
import ru.bellevio.android.iptv.common.proxy.ProxyPreferences;
import ru.bellevio.android.iptv.common.util.AppSettings;

/**
 * Загрузка конфигурационного файла
 */
public class ConfigImporter {

    private Context context;

    public ConfigImporter(Context context) {
        this.context = context;
    }

    /**
     * Returns true if at least one row was inserted in any section. errorList only receives
     * proxy-type warnings; each insert result goes to ContentUris.parseId, which throws when the
     * returned Uri does not end in a numeric id, so a failed insert ends the import with an
     * exception.
     */
    public boolean importConfig(Config config, int mergeType, ArrayList<String> errorList) {

        boolean hasInserts = false;

        // Плейлисты
        if (config.getPlaylists() != null) {
            long timeOffset;
            switch(mergeType) {
                case 1:
                    // Сдвигаем время из конфига выше текущего максимума
                    long lowerMax = getMaxAccessTime();
                    long upperMin = config.getMinAccessTime();

                    // Example for mode 1: stored maximum 1000 and config minimum 400 give diff 600
                    // and offset 601, so the oldest imported time becomes 1001. If the config
                    // minimum is already 1200, diff is -200 and no shift is needed.
                    long diff = lowerMax - upperMin;
                    timeOffset = diff >= 0 ? diff+1 : 0; // если разница неотрицательна - смещаем на дельту + 1
                    break;
                case 2:
                    // Сдвигаем время из конфига ниже текущего минимума
                    lowerMax = config.getMaxAccessTime();
                    upperMin = getMinAccessTime();

                    // Example for mode 2: config maximum 900 and stored minimum 500 give diff 400
                    // and offset -401, so the newest imported time becomes 499, just below
                    // everything stored. A config maximum of 300 gives diff -200 and offset 0.
                    diff = lowerMax - upperMin;
                    timeOffset = diff >= 0 ? -(diff+1) : 0;
                    break;
                default:
                    timeOffset = 0;
            }


            // Вставляем записи плейлистов
            for (Playlist playlist : config.getPlaylists()) {
                String name = playlist.getName();
                String url = playlist.getUrl();
                // Every playlist gets the same offset, so imported playlists keep their relative
                // order.
                long accessTime = playlist.getAccessTime() + timeOffset;
                // Вставляем в БД
                Uri uri = PlaylistsContract.getUri();
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("playlist_url", url);
                values.put("playlist_access_time", accessTime);
                Uri result = context.getContentResolver().insert(uri, values);
                ContentUris.parseId(result); // Проверяем на ошибки
                hasInserts = true;
            }

            // Текущим выставляем плейлист из конфига с максимальным временем доступа
            long maxAccessTime = getMaxAccessTime();
            // A playlist becomes current only if its access time as inserted (shifted by the offset)
            // equals the table maximum read after the inserts. If none matches, the current
            // playlist is left as it is.
            for (Playlist info: config.getPlaylists()) {
                if (info.getAccessTime() + timeOffset == maxAccessTime) {
                    // The break means only the first playlist in config order with that time is
                    // made current.
                    PlaylistManager.getInstance(context).setChannelsUrl(info.getUrl());
                    break;
                }
            }
            // Обрезаем историю
            PlaylistManager.getInstance(context).truncateHistory(6);
        }

        // EPG список url
        if (config.getEpgSources() != null) {

            // Each URL is passed to addUrl together with its own active flag.
            for (EpgSource info: config.getEpgSources()) {
                String url = info.getUrl();
                boolean active = info.isActive();

                Uri uri = EpgSourceUrls.addUrl(context, url, active);
                ContentUris.parseId(uri); // Проверяем на ошибки
                hasInserts = true;
            }
        }

        // UDP прокси
        if (config.getUdpProxies() != null) {

            for (UdpProxy info: config.getUdpProxies()) {
                // Внезапно не поддерживаемый тип прокси
                if ((info.getType() != 1) && (info.getType() != 0)) {
                    // Only types 0 and 1 are accepted. Any other proxy is skipped with this
                    // warning code, and the loop goes on to the next entry.
                    errorList.add("WARNING_NO_UNKNOWN_PROXY_TYPE");
                } else {
                    // На уникальность не проверяем
                    String name = info.getName();
                    String host = info.getHost();
                    int port = info.getPort();
                    int type = info.getType();

                    long udpId = ProxyDatabase.insertProxy(context, name, host, port, type);

                    // Проверяем нет ли в настройках
                    long proxyId = ProxyPreferences.getProxyId(context);

                    // Проверяем настройки на предмет NONE (прокси не настроен)
                    String savedHost = AppSettings.getInstance(context).getProxyIpAddress();
                    int savedPort = AppSettings.getInstance(context).getProxyPort();
                    // A stored id of 0 together with an active imported proxy makes the new row
                    // the saved proxy. Otherwise, a proxy whose host and port match the saved
                    // address only has the stored id pointed at the newly inserted row.
                    if ((proxyId == 0) && (info.isActive())) {
                        ProxyPreferences.saveProxy(context, udpId, info.getHost(), info.getPort(), info.getType());
                    } else {
                        if (info.getHost().equals(savedHost) && (info.getPort() == savedPort)) {
                            ProxyPreferences.setProxyId(context, udpId);
                        }
                    }
                    hasInserts = true;
                }
            }
        }

        return hasInserts;
    }

    /*
     * Поиск максимального времени доступа плейлиста
     */
    private long getMaxAccessTime() {
        // Stays -1 only when the provider returns no cursor.
        long resultTime = -1;

        Uri uri = PlaylistsContract.getUri();

        // The projection is an SQL aggregate with an alias, and the result is then read from the
        // single row by that alias.
        String projection[] = new String[] {
                "max(playlist_access_time) as max_access_time"
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            resultTime = cursor.getLong(cursor.getColumnIndex("max_access_time"));
            cursor.close();
        }
        return resultTime;
    }

    /*
     * Поиск минимального времени доступа плейлиста
     */
    private long getMinAccessTime() {
        // Mirrors getMaxAccessTime with min, and likewise returns -1 only when no cursor comes
        // back.
        long resultTime = -1;

        Uri uri = PlaylistsContract.getUri();

        String projection[] = new String[] {
                "min(playlist_access_time) as min_access_time"
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            resultTime = cursor.getLong(cursor.getColumnIndex("min_access_time"));
            cursor.close();
        }
        return resultTime;
    }

}
