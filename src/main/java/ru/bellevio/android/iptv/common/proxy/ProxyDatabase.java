/*
 * Stores a UDP proxy entry through the content provider at UdpProxiesContract's Uri.
 */
package ru.bellevio.android.iptv.common.proxy;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import ru.bellevio.android.iptv.common.provider.UdpProxiesContract;

/**
 * Writes the udp_proxies table.
 */
public final class ProxyDatabase {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ProxyDatabase() {
    }

    /**
     * Returns the new row id. A proxy with the same host and port is replaced.
     */
    public static long insertProxy(Context context, String name, String host, int port, int type) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("host", host);
        values.put("port", port);
        values.put("type", type);
        // The id is parsed from the last path segment of the Uri that the provider's insert
        // returns.
        return ContentUris.parseId(context.getContentResolver().insert(UdpProxiesContract.getUri(), values));
    }
}
