/*
 * Keeps the chosen proxy in the default shared preferences. getProxyId and setProxyId touch only
 * the id. saveProxy writes the id, host, port and type in a single edit.
 */
package ru.bellevio.android.iptv.common.proxy;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The selected UDP proxy: its udp_proxies row id, and its address under the keys AppSettings reads.
 */
public final class ProxyPreferences {

    private static final String PREF_PROXY_ID = "proxy_id";

    private ProxyPreferences() {
    }

    /**
     * 0 when no proxy is selected.
     */
    public static long getProxyId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_PROXY_ID, 0);
    }

    public static void setProxyId(Context context, long id) {
        // apply writes to disk in the background, but a read right after already sees the new id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_PROXY_ID, id).apply();
    }

    public static void saveProxy(Context context, long id, String host, int port, int type) {
        // All four values go into one editor and are applied together, so a reader does not see a
        // new id with an old address.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_PROXY_ID, id)
                .putString("proxy_ip_address", host)
                .putInt("proxy_port", port)
                .putInt("proxy_type", type)
                .apply();
    }
}
